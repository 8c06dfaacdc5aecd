package org.sourceid.util.license;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * The host's licence. This stand-in holds no licence, so SaaS provisioning is never enabled.
 */
public final class LicenseManager {

    private LicenseManager() {
    }

    public static boolean isSaasProvisioningEnabled() {
        return false;
    }
}
