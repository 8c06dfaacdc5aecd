package com.teltatec.provisioner.domain.mgmt;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * The host's provisioning settings; provisioning is shown in its GUI.
 */
public final class ProvisionerManager {

    private ProvisionerManager() {
    }

    public static ProvisionerGlobalSettings getProvisionerGlobalSettings() {
        return new ProvisionerGlobalSettings();
    }

    public static class ProvisionerGlobalSettings {

        public boolean isEnabledInGui() {
            return true;
        }
    }
}
