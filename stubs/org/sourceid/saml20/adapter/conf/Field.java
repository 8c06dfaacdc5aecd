package org.sourceid.saml20.adapter.conf;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * A configuration field: a name with a text value, or with the bytes of an uploaded file.
 */
public class Field {

    private final String name;
    private final String value;
    private final byte[] fileValue;

    public Field(String name, String value) {
        this(name, value, null);
    }

    public Field(String name, byte[] fileValue) {
        this(name, null, fileValue);
    }

    private Field(String name, String value, byte[] fileValue) {
        this.name = name;
        this.value = value;
        this.fileValue = fileValue;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public byte[] getFileValueAsByteArray() {
        return fileValue;
    }
}
