package com.teltatec.provisioner.mapping;

import java.util.List;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * A field of a SaaS user as the host's attribute mapping shows it.
 */
public class FieldInfo {

    private final String code;
    private int minLength;
    private int maxLength;
    private boolean multiValue;

    public FieldInfo(String code, String label) {
        this.code = code;
    }

    public FieldInfo(String code, String label, boolean required, boolean unique, int minLength, int maxLength,
            List<String> options) {
        this(code, label);
        this.minLength = minLength;
        this.maxLength = maxLength;
    }

    public String getCode() {
        return code;
    }

    public int getMinLength() {
        return minLength;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public boolean isMultiValue() {
        return multiValue;
    }

    public void setMultiValue(boolean multiValue) {
        this.multiValue = multiValue;
    }
}
