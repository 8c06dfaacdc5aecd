package com.teltatec.provdepot.base.exception;

/**
 * A transient problem made a transaction impossible at the moment
 *
 */
public class TransportException extends ProvisionerException {
    private static final long serialVersionUID = -5352929513376697404L;

    public TransportException(String fieldMissing) {
        // The only retryable type here, raised as ACTNOW. Its text is passed as the format
        // template, so a literal % in it can make getFormattedMessage throw.
        super(true,
              SEVERITY.ACTNOW,
              WHO_TO_NOTIFY.INFRASTRUCTURE,
              fieldMissing);
    }
}
