package com.teltatec.provdepot.base;

import com.teltatec.provdepot.base.retry.RetryRequest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A request sent from the central side to the provisioner. It holds the action, the resources and the
 * connection fields.
 * 
 */
public class ProvisioningRequest {
    
    /**
     * Final and set only in the constructor, so one request always stands for one action.
     */
    private final Capability action;

    /**
     * Starts empty so hasConnectionAttribute works on a request whose fields were never set.
     */
    private Map<String, String> connectionFields = new HashMap<String, String>();

    private Set<Resource> resources = new HashSet<Resource>();

    /**
     * Not initialised; it stays null unless setRetryRequest is called.
     */
    private RetryRequest retryRequest;

    /**
     * Starts empty, but setCreateOnlyFields can store null, and it is left out of toString.
     */
    private Set<String> createOnlyFields = new HashSet<String>();

    /**
     * 
     * @param value {@link Capability} of this request
     */
    public ProvisioningRequest(Capability value) {
        this.action = value;

    }

    public Capability getAction() {
        return action;
    }

    public Set<Resource> getResources() {
        return resources;
    }

    /**
     * Accepts null; getFirstResource and the add methods handle null, but callers of getResources
     * must handle it too.
     */
    public void setResources(Set<Resource> resources) {
        this.resources = resources;
    }

    /**
     * HashSet order is unspecified, so with more than one resource the one returned is arbitrary.
     */
    public Resource getFirstResource() {
        if (this.resources == null || this.resources.size() == 0)
            return null;

        Iterator<Resource> resIterator = resources.iterator();
        return resIterator.next();
    }

    public Map<String, String> getConnectionFields() {
        return connectionFields;
    }

    /**
     * A null argument leaves an empty map, so hasConnectionAttribute never meets a null map; other
     * maps are stored as given, not copied.
     */
    public void setConnectionFields(Map<String, String> connectionFields) {
        this.connectionFields = new HashMap<String, String>();
        if (connectionFields != null)
            this.connectionFields = connectionFields;
    }

    /**
     * Get if a connection fields does contain specific key
     * @param key connection field's key
     * @return true if connection map does contain it/false otherwise
     */
    public boolean hasConnectionAttribute(String key) {
        return connectionFields.containsKey(key);
    }

    public RetryRequest getRetryRequest() {
        return retryRequest;
    }

    public void setRetryRequest(RetryRequest retryRequest) {
        this.retryRequest = retryRequest;
    }

    /**
     * Add a new user to the request's list
     * @param user User object
     * @return true if it was unique and added / false if it was there
     */
    public boolean addUser(User user) {
        // Lazily recreates the set in case setResources stored null.
        if (resources == null) {
            resources = new HashSet<Resource>();
        }

        // Duplicates depend on Resource equality; with no equals override each instance counts as
        // distinct.
        return resources.add(user);
    }

    /**
     * Add a new group to the request's list
     * @param group Group Object
     * @return true if it was unique and added / false if it was there
     */
    public boolean addGroup(Group group) {
        if (resources == null) {
            resources = new HashSet<Resource>();
        }

        return resources.add(group);
    }

    /**
     * Add a set of different users to the request's list
     * @param users Set of different users
     */
    public void addUsers(Set<User> users) {
        if (resources == null) {
            resources = new HashSet<Resource>();
        }
        // A null users set throws NullPointerException from addAll.
        resources.addAll(users);
    }

    /**
     * Get field names that are only meant to be set on creation
     * 
     * @return Set of field names
     */
    public Set<String> getCreateOnlyFields() {
        return createOnlyFields;
    }

    /**
     * Set field names that are only meant to be set on creation
     * 
     * @param fields Set of field names
     */
    public void setCreateOnlyFields(Set<String> fields) {
        this.createOnlyFields = fields;
    }

    /**
     * Connection fields are printed in full here, unlike in the response's toString.
     */
    @Override
    public String toString() {
        return "ProvisioningRequest [action=" + action + ", connectionFields=" + connectionFields + ", resources="
                + resources + ", retryRequest=" + retryRequest + "]";
    }


}
