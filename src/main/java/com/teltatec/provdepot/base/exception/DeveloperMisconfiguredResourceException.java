package com.teltatec.provdepot.base.exception;

/**
 * A field contains an invalid value.
 * <p>
 * normally is a field name with an invalid characters or
 * the client is expecting a feature from an old version of the application that has been changed.
 *
 */
public class DeveloperMisconfiguredResourceException extends ProvisionerException {
    private static final long serialVersionUID = -5352929513376697404L;

    public DeveloperMisconfiguredResourceException(String fieldName, String reason) {
        // Same wording pattern as the client variant but routed to DEVELOPER, marking the
        // integration code rather than client data as the cause.
        super(false,
              SEVERITY.REPORT,
              WHO_TO_NOTIFY.DEVELOPER,
              "The field %s is misconfigured because %s.",
              fieldName,
              reason);
    }
}
