package com.teltatec.provisioner.saas;

import com.teltatec.provisioner.identity.SaasIdentity;
import com.teltatec.provisioner.mapping.FieldInfo;
import com.teltatec.provisioner.store.UserUpdater;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

import org.sourceid.saml20.adapter.conf.SimpleFieldList;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * The base of a SaaS plug-in: the host configures it, starts a session and reaches the plug-in's
 * do... methods through the public calls below.
 */
public abstract class BaseSaasPlugin {

    protected SimpleFieldList _parameters = new SimpleFieldList();

    private String saasUsernameFieldCode;
    private List<FieldInfo> fieldInfos;

    public void configure(SimpleFieldList parameters) {
        _parameters = parameters;
    }

    public void startSession() throws SaasException {
    }

    protected void setSaasUsernameFieldCode(String code) {
        this.saasUsernameFieldCode = code;
    }

    public List<FieldInfo> getFieldInfos() throws SaasException {
        if (fieldInfos == null) {
            doLoadFieldsInfo();
        }
        return fieldInfos;
    }

    protected void setFieldInfos(List<FieldInfo> fieldInfos) {
        this.fieldInfos = fieldInfos;
    }

    public Properties getDefaultMappings() throws IOException {
        return loadDefaultMappings();
    }

    public void createUser(SaasIdentity identity, UserUpdater userUpdater) throws SaasException {
        doCreateUser(identity, userUpdater);
    }

    public SaasIdentity getUser(SaasIdentity identity) throws SaasException {
        return doGetUser(identity);
    }

    public void updateUser(SaasIdentity updatedIdentity, SaasIdentity existingIdentity, UserUpdater userUpdater)
            throws SaasException {
        doUpdateUser(updatedIdentity, existingIdentity, userUpdater);
    }

    public void deleteUser(SaasIdentity existingIdentity, UserUpdater userUpdater) throws SaasException {
        doDeleteUser(existingIdentity, userUpdater);
    }

    protected abstract void doCreateUser(SaasIdentity identity, UserUpdater userUpdater) throws SaasException;

    protected abstract SaasIdentity doGetUser(SaasIdentity existingIdentity) throws SaasException;

    protected abstract void doUpdateUser(SaasIdentity updatedIdentity, SaasIdentity existingIdentity,
            UserUpdater userUpdater) throws SaasException;

    protected abstract void doDeleteUser(SaasIdentity existingIdentity, UserUpdater userUpdater) throws SaasException;

    protected abstract void doLoadFieldsInfo() throws SaasException;

    protected abstract Properties loadDefaultMappings() throws IOException;
}
