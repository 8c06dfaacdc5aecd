package org.sourceid.saml20.adapter.gui;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * A field whose value is an uploaded file.
 */
public class UploadFileFieldDescriptor extends FieldDescriptor {

    public UploadFileFieldDescriptor(String name, String description) {
        super(name, description);
    }
}
