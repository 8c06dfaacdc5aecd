package org.sourceid.saml20.domain.util;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * Metadata that can't be read.
 */
public class MetadataImportException extends Exception {

    private static final long serialVersionUID = 1L;

    public MetadataImportException(String message, Throwable cause) {
        super(message, cause);
    }
}
