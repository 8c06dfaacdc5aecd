package com.teltatec.provisioner.saas;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * A failed call to a SaaS plug-in.
 */
public class SaasException extends Exception {

    private static final long serialVersionUID = 1L;

    public SaasException(String message) {
        super(message);
    }

    public SaasException(Throwable cause) {
        super(cause);
    }
}
