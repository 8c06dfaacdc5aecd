/*
 * Reports that a request lacks the Group resource it needs, as a non-retryable REPORT for the
 * DEVELOPER.
 */
package com.teltatec.provdepot.base.exception;

/**
 * The request doesn't contain the required Group resource.
 *
 */
public class DeveloperMissedResourceGroupException extends ProvisionerException {
    private static final long serialVersionUID = -5352929513376697404L;

    public DeveloperMissedResourceGroupException() {
        // The text is fixed and has no placeholders, so no arguments are passed.
        super(false,
              SEVERITY.REPORT,
              WHO_TO_NOTIFY.DEVELOPER,
              "The request doesn't contain the resource Group, which is required");
    }
}
