package com.teltatec.provdepot.base.exception;

/**
 * A transient problem made a transaction impossible at the moment
 *
 */
public class TransportException extends ProvisionerException {
    private static final long serialVersionUID = -5352929513376697404L;

    public TransportException(String message) {
        // The only retryable type here, raised as ACTNOW. Its text has no arguments, so
        // getFormattedMessage shows it as written.
        super(true,
              SEVERITY.ACTNOW,
              WHO_TO_NOTIFY.INFRASTRUCTURE,
              message);
    }
}
