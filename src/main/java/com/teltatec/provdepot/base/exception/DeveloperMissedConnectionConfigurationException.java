/*
 * Reports that the connection configuration is absent, as a non-retryable REPORT for the
 * DEVELOPER.
 */
package com.teltatec.provdepot.base.exception;

/**
 * The connection configuration is missing.
 */
public class DeveloperMissedConnectionConfigurationException extends ProvisionerException {
    private static final long serialVersionUID = -5352929513376697404L;

    public DeveloperMissedConnectionConfigurationException() {
        // The message has no placeholders, so it is shown exactly as written.
        super(false,
              SEVERITY.REPORT,
              WHO_TO_NOTIFY.DEVELOPER,
              "The connection configuration is missing.");
    }
}
