package com.teltatec.provisioner.saas;

import com.teltatec.provisioner.identity.SaasGroup;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * The group calls of a SaaS plug-in that provisions groups.
 */
public interface SaasProvisionerPluginGroupsExtension {

    void createGroup(SaasGroup saasGroup) throws SaasException;

    void deleteGroup(SaasGroup saasGroup) throws SaasException;

    SaasGroup getGroup(SaasGroup saasGroup) throws SaasException;

    void updateGroup(SaasGroup saasGroup) throws SaasException;

    boolean doesGroupExist(String groupName) throws SaasException;
}
