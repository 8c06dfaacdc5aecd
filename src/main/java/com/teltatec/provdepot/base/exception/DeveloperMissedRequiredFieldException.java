/*
 * Reports a missing required field by name, as a non-retryable REPORT routed to the DEVELOPER.
 */
package com.teltatec.provdepot.base.exception;

/**
 * A required field is missing.
 */
public class DeveloperMissedRequiredFieldException extends ProvisionerException {
    private static final long serialVersionUID = -5352929513376697404L;

    public DeveloperMissedRequiredFieldException(String fieldMissing) {
        // For example, "email" gives "The required field email is missing."
        super(false,
              SEVERITY.REPORT,
              WHO_TO_NOTIFY.DEVELOPER,
              "The required field %s is missing.",
              fieldMissing);
    }
}
