package com.teltatec.provdepot.base;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The metadata of the provisioner. It illustrates the capabilities, limits, etc...
 *
 */
public final class ProvisionerMetadata {

    /**
     * The sets start empty, so the with... adders work without calling a setter first; a setter
     * that stores null makes the matching adder throw NullPointerException.
     */
    private Set<Capability> capabilities = new HashSet<Capability>();

    private Set<ProvisionerLimit> limits = new HashSet<ProvisionerLimit>();

    /**
     * Every adder and setter keeps the caller's set itself, so later changes to that set show
     * here, and the reverse.
     */
    private Set<GenericField> connectionFields = new HashSet<GenericField>();

    /**
     * These fields are the attributes names in case that the provisioner only has limited
     * set.
     */
    private Map<Capability, Set<GenericField>> resourceFieldsForUser = new HashMap<Capability, Set<GenericField>>();
    /**
     * Keyed by capability, so each action can declare its own group fields; an absent key yields
     * null from the map.
     */
    private Map<Capability, Set<GenericField>> resourceFieldsForGroup = new HashMap<Capability, Set<GenericField>>();
    
    private String provisionerDescription;
    
    /**
     * Defaults to false until set, so a provisioner that never sets it is reported as case
     * insensitive.
     */
    private boolean caseSensitive;

    /**
     * The capabilities that are supported by the provisioner
     * @return set of the capabilities
     */
    public Set<Capability> getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(Set<Capability> capabilities) {
        this.capabilities = capabilities;
    }

    /**
     * The limits/properties of the provisioner that tell the operator/engineer to understand and tune the provisioner
     * before using it.
     * @return Set of limits
     */
    public Set<ProvisionerLimit> getLimits() {
        return limits;
    }

    public void setLimits(Set<ProvisionerLimit> limits) {
        this.limits = limits;
    }

    /**
     * The metadata's set of connection fields that user should pass to the central side for the provisioner to be
     * configured later
     * @return Set of Connection fields. Could be empty
     */
    public Set<GenericField> getConnectionFields() {
        return connectionFields;
    }

    public void setConnectionFields(Set<GenericField> value) {
        this.connectionFields = value;
    }

    /**
     * Adding a capability that is already present leaves the set unchanged, because it is a
     * HashSet.
     */
    public ProvisionerMetadata withMetadataCapability(Capability value) {
        this.capabilities.add(value);
        return this;
    }

    /**
     * Arrays.asList throws NullPointerException when the varargs array itself is null; an empty
     * call adds nothing.
     */
    public ProvisionerMetadata withMetadataCapabilities(Capability... valuesCapability) {
        this.capabilities.addAll(Arrays.asList(valuesCapability));
        return this;
    }

    /**
     * Add a {@link ProvisionerLimit} to the Provisioner
     * @param key provisioner limit
     * @return this object
     */
    public ProvisionerMetadata withLimit(ProvisionerLimit key) {
        this.limits.add(key);
        return this;
    }

    /**
     * Replaces the whole set rather than merging, so fields added before this call are dropped.
     */
    public ProvisionerMetadata withConnectionFields(Set<GenericField> value) {
        this.connectionFields = value;
        return this;
    }

    public ProvisionerMetadata withConnectionField(GenericField value) {
        this.connectionFields.add(value);
        return this;
    }

    public Map<Capability, Set<GenericField>> getResourceFieldsForUser() {
        return resourceFieldsForUser;
    }

    public Map<Capability, Set<GenericField>> getResourceFieldsForGroup() {
        return resourceFieldsForGroup;
    }

    public void setResourceFieldsForUser(Map<Capability, Set<GenericField>> resourceFieldsForUser) {
        this.resourceFieldsForUser = resourceFieldsForUser;
    }

    public void setResourceFieldsForGroup(Map<Capability, Set<GenericField>> resourceFieldsForGroup) {
        this.resourceFieldsForGroup = resourceFieldsForGroup;
    }
    
    /**
     * Replaces the whole map; entries placed through the getter before this call are lost.
     */
    public ProvisionerMetadata withResourceFieldsForUser (Map<Capability, Set<GenericField>> resourceFieldsForUser){
        this.resourceFieldsForUser = resourceFieldsForUser;
        return this;
    }

    public ProvisionerMetadata withResourceFieldsForGroup (Map<Capability, Set<GenericField>> resourceFieldsForGroup){
        this.resourceFieldsForGroup = resourceFieldsForGroup;
        return this;
    }

    /**
     * Indicates if the provisioner considers user ids and group ids as case sensitive
     * @return true if case sensitive. False otherwise
     */
    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    public ProvisionerMetadata withCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
        return this;
    }

    /**
     * Add multiple {@link ProvisionerLimit} to this Provisioner
     * @param limits list of limits 
     * @return self
     */
    public ProvisionerMetadata withLimits(ProvisionerLimit ... limits) {
        // Duplicates collapse through the set, so listing the same limit twice adds it once.
        this.limits.addAll(Arrays.asList(limits));
        return this;
    }

    public String getProvisionerDescription() {
        return provisionerDescription;
    }
    
    public void setProvisionerDescription(String provisionerDescription) {
        this.provisionerDescription = provisionerDescription;
    }
    
    public ProvisionerMetadata withProvisionerDescription (String provisionerDescription) {
        this.provisionerDescription = provisionerDescription;
        return this;
    }

}
