package org.sourceid.saml20.adapter.gui;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * A text field.
 */
public class TextFieldDescriptor extends FieldDescriptor {

    private int size;

    public TextFieldDescriptor(String name, String description) {
        super(name, description);
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
