package com.teltatec.provdepot.base.exception;

/**
 * A resource or a property was not found in the application we want to insert
 *
 */
public class ApplicationResourceNotFound extends ProvisionerException {
    private static final long serialVersionUID = -8640733597421931856L;

    /**
     * @param field       name of the resource that could not be found.
     * @param application the name of the application.
     */
    public ApplicationResourceNotFound(String field, String application) {
        // Not retryable; the two arguments fill the two %s placeholders in order, so the message
        // reads resource first, then application.
        super(false,
              SEVERITY.REPORT,
              WHO_TO_NOTIFY.INFRASTRUCTURE,
              "The resource %s could not be found in %s.",
              field,
              application);
    }
}
