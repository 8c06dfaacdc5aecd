package org.sourceid.saml20.adapter.gui.validation;

import java.io.Serializable;

import org.sourceid.saml20.adapter.conf.Field;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * Checks the value of a configuration field.
 */
public interface FieldValidator extends Serializable {

    void validate(Field field) throws ValidationException;
}
