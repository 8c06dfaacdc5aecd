package com.teltatec.provisioner.store;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * The host's stored record of a provisioned user: its SaaS GUID and whether it still needs to be sent.
 */
public class UserUpdater {

    private String saasGuid;
    private boolean dirty = true;

    public String getSaasGuid() {
        return saasGuid;
    }

    public void setSaasGuid(String saasGuid) {
        this.saasGuid = saasGuid;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void clearDirtyFlag() {
        dirty = false;
    }
}
