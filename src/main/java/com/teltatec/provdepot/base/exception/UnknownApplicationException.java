package com.teltatec.provdepot.base.exception;

/**
 * The application is unknown.
 */
public class UnknownApplicationException extends ProvisionerException {

    private static final long serialVersionUID = 4863843902552521395L;

    public UnknownApplicationException(String exceptionMessage) {
        // The caller's text becomes the format template with no arguments; a % sign in it can
        // break getFormattedMessage.
        super(false,
              SEVERITY.REPORT,
              WHO_TO_NOTIFY.DEVELOPER,
              exceptionMessage);
    }
}
