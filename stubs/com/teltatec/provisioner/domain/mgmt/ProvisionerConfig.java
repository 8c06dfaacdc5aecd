package com.teltatec.provisioner.domain.mgmt;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * The provisioning configuration of a connection, keyed by its entity ID.
 */
public class ProvisionerConfig {

    public ProvisionerConfig(String entityId) {
    }
}
