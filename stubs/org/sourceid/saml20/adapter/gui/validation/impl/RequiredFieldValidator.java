package org.sourceid.saml20.adapter.gui.validation.impl;

import org.sourceid.saml20.adapter.conf.Field;
import org.sourceid.saml20.adapter.gui.validation.FieldValidator;
import org.sourceid.saml20.adapter.gui.validation.ValidationException;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * Refuses a field with neither a text value nor file bytes.
 */
public class RequiredFieldValidator implements FieldValidator {

    private static final long serialVersionUID = 1L;

    @Override
    public void validate(Field field) throws ValidationException {
        boolean noText = field.getValue() == null || field.getValue().trim().isEmpty();
        boolean noFile = field.getFileValueAsByteArray() == null || field.getFileValueAsByteArray().length == 0;
        if (noText && noFile) {
            throw new ValidationException(field.getName() + " is required.");
        }
    }
}
