package com.teltatec.provdepot.base.exception;

/**
 * The application is unknown.
 */
public class UnknownApplicationException extends ProvisionerException {

    private static final long serialVersionUID = 4863843902552521395L;

    public UnknownApplicationException(String exceptionMessage) {
        // The caller's text has no arguments, so getFormattedMessage shows it as written.
        super(false,
              SEVERITY.REPORT,
              WHO_TO_NOTIFY.DEVELOPER,
              exceptionMessage);
    }
}
