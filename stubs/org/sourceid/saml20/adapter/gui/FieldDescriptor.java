package org.sourceid.saml20.adapter.gui;

import java.util.ArrayList;
import java.util.List;

import org.sourceid.saml20.adapter.gui.validation.FieldValidator;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * Describes a configuration field: its name, description, default value and the validators that
 * the host runs on its value, in the order they were added.
 */
public abstract class FieldDescriptor {

    private final String name;
    private final String description;
    private String defaultValue;
    private final List<FieldValidator> validators = new ArrayList<FieldValidator>();

    protected FieldDescriptor(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public List<FieldValidator> getValidators() {
        return validators;
    }

    public void addValidator(FieldValidator validator) {
        validators.add(validator);
    }

    /**
     * The host skips a validator added with nonEmptyOnly when the field is empty; this stand-in
     * runs the validators in order and the required check comes first, so it keeps the order only.
     */
    public void addValidator(FieldValidator validator, boolean nonEmptyOnly) {
        validators.add(validator);
    }
}
