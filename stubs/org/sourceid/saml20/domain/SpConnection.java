package org.sourceid.saml20.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * A connection to a service provider.
 */
public class SpConnection extends ConnectionBase {

    private EnabledProfiles enabledProfiles = new EnabledProfiles();
    private final IncomingBindings incomingBindings = new IncomingBindings();
    private final List<Object> connectionModuleConfigurations = new ArrayList<Object>();

    public EnabledProfiles getEnabledProfiles() {
        return enabledProfiles;
    }

    public void setEnabledProfiles(EnabledProfiles enabledProfiles) {
        this.enabledProfiles = enabledProfiles;
    }

    public IncomingBindings getIncomingBindings() {
        return incomingBindings;
    }

    public List<Object> getConnectionModuleConfigurations() {
        return connectionModuleConfigurations;
    }

    public void addConnectionModuleConfiguration(Object configuration) {
        connectionModuleConfigurations.add(configuration);
    }
}
