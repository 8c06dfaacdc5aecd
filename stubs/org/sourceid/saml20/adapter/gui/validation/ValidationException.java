package org.sourceid.saml20.adapter.gui.validation;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * A field value that a validator refuses.
 */
public class ValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ValidationException(String message) {
        super(message);
    }
}
