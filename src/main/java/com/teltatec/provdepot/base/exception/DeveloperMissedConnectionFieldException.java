/*
 * Reports that one named value in the connection configuration is missing, as a non-retryable
 * REPORT for the DEVELOPER.
 */
package com.teltatec.provdepot.base.exception;

/**
 * A field in the connection section is missing.
 */
public class DeveloperMissedConnectionFieldException extends ProvisionerException {
    private static final long serialVersionUID = -5352929513376697404L;

    public DeveloperMissedConnectionFieldException(String value) {
        // The name of the missing value fills the single %s placeholder in the message.
        super(false,
              SEVERITY.REPORT,
              WHO_TO_NOTIFY.DEVELOPER,
              "The value for the connection configuration %s is missing.",
              value);
    }
}
