package org.sourceid.saml20.domain;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * The SSO and SLO profiles a connection takes part in.
 */
public class EnabledProfiles {

    private boolean idpInitiatedSSOEnabled;
    private boolean idpInitiatedSLOEnabled;
    private boolean spInitiatedSSOEnabled;
    private boolean spInitiatedSLOEnabled;

    public boolean isIdpInitiatedSSOEnabled() {
        return idpInitiatedSSOEnabled;
    }

    public void setIdpInitiatedSSOEnabled(boolean enabled) {
        this.idpInitiatedSSOEnabled = enabled;
    }

    public boolean isIdpInitiatedSLOEnabled() {
        return idpInitiatedSLOEnabled;
    }

    public void setIdpInitiatedSLOEnabled(boolean enabled) {
        this.idpInitiatedSLOEnabled = enabled;
    }

    public boolean isSpInitiatedSSOEnabled() {
        return spInitiatedSSOEnabled;
    }

    public void setSpInitiatedSSOEnabled(boolean enabled) {
        this.spInitiatedSSOEnabled = enabled;
    }

    public boolean isSpInitiatedSLOEnabled() {
        return spInitiatedSLOEnabled;
    }

    public void setSpInitiatedSLOEnabled(boolean enabled) {
        this.spInitiatedSLOEnabled = enabled;
    }
}
