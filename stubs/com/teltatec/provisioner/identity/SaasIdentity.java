package com.teltatec.provisioner.identity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * A user as the host hands it to a SaaS plug-in: named values, each one or more strings, the
 * SaaS GUID and the account's state.
 */
public class SaasIdentity {

    private final Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
    private String saasGuid;
    private boolean accountEnabled = true;
    private boolean inProvisioningGroup = true;

    public Set<String> getNames() {
        return values.keySet();
    }

    public String getValue(String name) {
        List<String> list = values.get(name);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public List<String> getValues(String name) {
        List<String> list = values.get(name);
        return list == null ? new ArrayList<String>() : list;
    }

    public void putValues(String name, String value) {
        List<String> list = new ArrayList<String>();
        list.add(value);
        values.put(name, list);
    }

    public void putValues(String name, Set<String> set) {
        values.put(name, new ArrayList<String>(set));
    }

    public String getSaasGuid() {
        return saasGuid;
    }

    public void setSaasGuid(String saasGuid) {
        this.saasGuid = saasGuid;
    }

    public boolean isAccountEnabled() {
        return accountEnabled;
    }

    public void setAccountEnabled(boolean accountEnabled) {
        this.accountEnabled = accountEnabled;
    }

    public boolean isInProvisioningGroup() {
        return inProvisioningGroup;
    }

    public void setInProvisioningGroup(boolean inProvisioningGroup) {
        this.inProvisioningGroup = inProvisioningGroup;
    }
}
