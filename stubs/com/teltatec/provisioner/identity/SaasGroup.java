package com.teltatec.provisioner.identity;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * A group as the host hands it to a SaaS plug-in.
 */
public class SaasGroup {

    private final String name;

    public SaasGroup(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
