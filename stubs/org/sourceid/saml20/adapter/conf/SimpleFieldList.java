package org.sourceid.saml20.adapter.conf;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * The configuration fields that the host hands to a plug-in or a template.
 */
public class SimpleFieldList {

    private final List<Field> fields = new ArrayList<Field>();

    public void addField(Field field) {
        fields.add(field);
    }

    public List<Field> getFields() {
        return fields;
    }

    public String getFieldValue(String name) {
        Field field = getField(name);
        return field == null ? null : field.getValue();
    }

    public byte[] getFileFieldValueAsByteArray(String name) {
        Field field = getField(name);
        return field == null ? null : field.getFileValueAsByteArray();
    }

    private Field getField(String name) {
        for (Field field : fields) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }
}
