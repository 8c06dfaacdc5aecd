package org.sourceid.saml20.domain;

import java.net.URL;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * A partner connection read from SAML metadata.
 */
public class ConnectionBase {

    private String entityId;
    private URL baseUrl;
    private String name;
    private String organization;

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public URL getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(URL baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }
}
