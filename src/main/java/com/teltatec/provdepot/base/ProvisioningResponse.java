/*
 * Collects what a provisioner sends back for one request: its metadata, the errors raised, the
 * resources it touched, connection fields and an optional connection refresh time.
 * ProvisionerWorkerAbstract.doWork calls clearExceptions before dispatching, then the chosen
 * handler fills the response through its add and set methods. Callers use hasExceptions to tell
 * whether the action failed.
 */
package com.teltatec.provdepot.base;

import com.teltatec.provdepot.base.exception.ProvisionerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The returned response from the provisioner
 *
 */
public class ProvisioningResponse {
    private ProvisionerMetadata provisionerMetadata = new ProvisionerMetadata();

    private List<ProvisionerException> exceptions = new ArrayList<ProvisionerException>();

    private Set<Resource> resources = new HashSet<Resource>();

    private Map<String, String> connectionFields = new HashMap<String, String>();

    private Long connectionRefreshTime = null;

    /**
     * True once any exception has been added since the last clearExceptions.
     */
    public boolean hasExceptions() {
        return exceptions.size() > 0;
    }

    public ProvisionerMetadata getProvisionerMetadata() {
        return provisionerMetadata;
    }

    public void setProvisionerMetadata(ProvisionerMetadata provisionerMetadata) {
        this.provisionerMetadata = provisionerMetadata;
    }

    /**
     * Add an exception to the list
     * @param e Exception
     */
    public void addException(ProvisionerException e) {
        exceptions.add(e);
    }

    public List<ProvisionerException> getExceptions() {
        return exceptions;
    }

    public void clearExceptions() {
        // Swaps in a new list instead of emptying the old one, so a list taken earlier from
        // getExceptions keeps its entries.
        exceptions = new ArrayList<ProvisionerException>();
    }

    public Set<Resource> getResources() {
        return resources;
    }

    public void setResources(Set<Resource> resources) {
        this.resources = resources;
    }

    /**
     * Returns null when the set is null or empty; for a HashSet the element returned follows hash
     * iteration order, not insertion order.
     */
    public Resource getFirstResource() {
        if (this.resources == null || this.resources.size() == 0)
            return null;

        Iterator<Resource> resIterator = resources.iterator();
        return resIterator.next();
    }

    /**
     * Recreates the set if setResources left it null; returns false when an equal resource is
     * already present.
     */
    public boolean addUser(User user) {
        if (resources == null) {
            resources = new HashSet<Resource>();
        }

        return resources.add(user);
    }

    public boolean addGroup(Group group) {
        if (resources == null) {
            resources = new HashSet<Resource>();
        }

        return resources.add(group);
    }

    /**
     * Add a  resource (Either {@link User} or {@link Group}) to the list
     * @param resource Resource
     */
    public void addResource(Resource resource) {
        resources.add(resource);
    }

    /**
     * Drops every earlier resource, so the set holds only this one.
     */
    public void setResource(Resource resource) {
        this.resources = new HashSet<Resource>();
        resources.add(resource);
    }

    public Map<String, String> getConnectionFields() {
        return connectionFields;
    }

    /**
     * A null argument leaves an empty map; otherwise the caller's own map is kept, so later
     * changes to it show here.
     */
    public void setConnectionFields(Map<String, String> connectionFields) {
        this.connectionFields = new HashMap<String, String>();
        if (connectionFields != null)
            this.connectionFields = connectionFields;
    }

    public boolean hasConnectionAttribute(String key) {
        return connectionFields.containsKey(key);
    }

    @Override
    public String toString() {
        // Connection field values are never printed, only whether any exist.
        return "ProvisioningResponse [provisionerMetadata=" + provisionerMetadata + ", exceptions=" + exceptions
                + ", resources=" + resources + ", connectionFields="
                + ((connectionFields != null && !connectionFields.isEmpty()) ? "**redacted**" : "is null or empty")
                + "]";
    }

    public Long getConnectionRefreshTime() {
        return connectionRefreshTime;
    }

    public void setConnectionRefreshTime(Long connectionRefreshTime) {
        this.connectionRefreshTime = connectionRefreshTime;
    }

}
