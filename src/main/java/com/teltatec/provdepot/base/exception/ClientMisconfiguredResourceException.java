package com.teltatec.provdepot.base.exception;

/**
 * A Resource contains some fields that have an invalid value for the destination application.
 * <p>
 * normally is a field name with an invalid characters or
 * the client is expecting a feature from an old version of the application that has been changed.
 *
 */
public class ClientMisconfiguredResourceException extends ProvisionerException {
    private static final long serialVersionUID = -5352929513376697404L;

    /**
     * @param fieldName The name of the field with the invalid value.
     * @param reason    The reason why this field has been considered invalid by the destination application.
     */
    public ClientMisconfiguredResourceException(String fieldName, String reason) {
        // Routed to CLIENT since changing the data resolves it; fieldName and reason fill the
        // placeholders in that order, so swapping them garbles the message.
        super(false,
              SEVERITY.REPORT,
              WHO_TO_NOTIFY.CLIENT,
              "The required field %s is misconfigured because %s.",
              fieldName,
              reason);
    }
}
