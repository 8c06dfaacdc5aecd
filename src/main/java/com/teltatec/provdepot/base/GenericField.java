/*
 * Serializable bean that describes one field: its length and numeric limits, rules for creation
 * and update, type, allowed values, defaults and display id. Most with-methods set one property
 * and return this, so calls can be chained, and a few properties also have plain setters. toString
 * prints every property but leaves out the values and the default value when showInLogs is false.
 */
package com.teltatec.provdepot.base;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Bean to respresent a field that has to be transfered between the prov depot
 * jar and an application OUTSIDE the WAR
 */
public class GenericField implements Serializable {
    private static final long serialVersionUID = -789082100569235323L;

    private boolean autoNumber;
    private int byteLength;
    private boolean calculated;
    private String calculatedFormula;
    private boolean caseSensitive;
    /**
     * New fields are creatable and updatable unless a caller turns this off; of the other flags
     * only showInLogs starts true.
     */
    private boolean createable = true;
    private String defaultValueFormula;
    private boolean defaultedOnCreate;
    private int digits;
    private int maxLength;
    private int minLength;
    private String name;
    private boolean nillable;
    private int precision;
    private int scale;
    private boolean unique = false;
    private boolean updateable = true;
    private String fieldType;
    /**
     * withValues stores the array it receives and getValues returns that same array, so changes
     * made through either reference are visible in the field.
     */
    private String[] values;
    private String defaultValue;

    /**
     * Read only by toString; when false, values and defaultValue are left out of the text.
     */
    private boolean showInLogs = true;
    private String i18nId;
    private boolean required = false;

    public boolean isAutoNumber() {
        return autoNumber;
    }

    public GenericField withAutoNumber(boolean autoNumber) {
        this.autoNumber = autoNumber;
        return this;
    }

    public int getByteLength() {
        return byteLength;
    }

    public GenericField withByteLength(int byteLength) {
        this.byteLength = byteLength;
        return this;
    }

    public boolean isCalculated() {
        return calculated;
    }

    public GenericField withCalculated(boolean calculated) {
        this.calculated = calculated;
        return this;
    }

    public String getCalculatedFormula() {
        return calculatedFormula;
    }

    public GenericField withCalculatedFormula(String calculatedFormula) {
        this.calculatedFormula = calculatedFormula;
        return this;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public GenericField withDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public GenericField withCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
        return this;
    }

    public boolean isCreateable() {
        return createable;
    }

    public GenericField withCreateable(boolean createable) {
        this.createable = createable;
        return this;
    }

    public String getDefaultValueFormula() {
        return defaultValueFormula;
    }

    public GenericField withDefaultValueFormula(String defaultValueFormula) {
        this.defaultValueFormula = defaultValueFormula;
        return this;
    }

    public boolean isDefaultedOnCreate() {
        return defaultedOnCreate;
    }

    public GenericField withDefaultedOnCreate(boolean defaultedOnCreate) {
        this.defaultedOnCreate = defaultedOnCreate;
        return this;
    }

    /**
     * Sets the same flag as setShowInLogs in chainable form, even though its name differs from the
     * property.
     */
    public GenericField withShowInTheLogs(boolean value) {
        showInLogs = value;
        return this;
    }

    public int getDigits() {
        return digits;
    }

    public GenericField withDigits(int digits) {
        this.digits = digits;
        return this;
    }

    public int getMinLength() {
        return minLength;
    }

    /**
     * Stored as given, with no check against maxLength.
     */
    public GenericField withMinLength(int length) {
        this.minLength = length;
        return this;
    }

    public int getMaxLength() {
        return maxLength;
    }

    /**
     * Stored as given, with no check against minLength.
     */
    public GenericField withMaxLength(int length) {
        this.maxLength = length;
        return this;
    }

    public String getName() {
        return name;
    }

    public GenericField withName(String name) {
        this.name = name;
        return this;
    }

    public boolean isNillable() {
        return nillable;
    }

    public GenericField withNillable(boolean nillable) {
        this.nillable = nillable;
        return this;
    }

    public int getPrecision() {
        return precision;
    }

    public GenericField withPrecision(int precision) {
        this.precision = precision;
        return this;
    }

    public int getScale() {
        return scale;
    }

    public GenericField withScale(int scale) {
        this.scale = scale;
        return this;
    }

    public boolean isUnique() {
        return unique;
    }

    public GenericField withUnique(boolean unique) {
        this.unique = unique;
        return this;
    }

    public boolean isUpdateable() {
        return updateable;
    }

    public GenericField withUpdateable(boolean updateable) {
        this.updateable = updateable;
        return this;
    }

    @Override
    public String toString() {
        // Every property other than values and defaultValue is always printed, including both
        // formulas and the name.
        String ret = "GenericField [autoNumber=" + autoNumber + ", byteLength=" + byteLength + ", calculated="
                + calculated + ", calculatedFormula=" + calculatedFormula + ", caseSensitive=" + caseSensitive + ", createable=" + createable + ", defaultValueFormula="
                + defaultValueFormula + ", defaultedOnCreate=" + defaultedOnCreate + ", digits=" + digits + ", maxLength=" + maxLength + ", minLength=" + minLength + ", name=" + name + ", nillable="
                + nillable + ", precision=" + precision + ", scale=" + scale + ", unique=" + unique + ", updateable=" + updateable + ", fieldType=" + fieldType
                + ", showInLogs=" + showInLogs
                + ", i18nId=" + i18nId + ", required=" + required;

        // Values are only shown when the field may appear in the logs
        if (showInLogs) {
            // Example: for a field with values "A","B" and showInLogs true, this adds ",
            // values=[A, B], defaultValue=null" when no default is set.
            ret += ", values=" + Arrays.toString(values) + ", defaultValue=" + defaultValue;
        }

        ret += "]";
        return ret;
    }

    public String getFieldType() {
        return fieldType;
    }

    public GenericField withFieldType(String fieldType) {
        this.fieldType = fieldType;
        return this;
    }

    /**
     * Calling this with no arguments stores an empty array, while never calling it leaves values
     * null; toString then prints "[]" or "null".
     */
    public GenericField withValues(String... string) {
        values = string;
        return this;
    }

    public String[] getValues() {
        return values;
    }

    public boolean isShowInLogs() {
        return showInLogs;
    }

    /**
     * Plain setter for the flag that withShowInTheLogs also sets.
     */
    public void setShowInLogs(boolean showInLogs) {
        this.showInLogs = showInLogs;
    }

    public String getI18nId() {
        return i18nId;
    }

    public void setI18nId(String i18nId) {
        this.i18nId = i18nId;
    }

    /**
     * Chainable form of setI18nId; both write the same field.
     */
    public GenericField withI18nId(String i18nId) {
        this.i18nId = i18nId;
        return this;
    }

    /**
     * Delegates to setRequired, so both routes set the same flag.
     */
    public GenericField withRequired(boolean value) {
        setRequired(value);
        return this;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }


}
