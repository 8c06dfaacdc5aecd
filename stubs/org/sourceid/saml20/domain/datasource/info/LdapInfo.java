package org.sourceid.saml20.domain.datasource.info;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * An LDAP data store; only its types are used.
 */
public class LdapInfo {

    public enum LdapType {
        ActiveDirectory,
        SunDirectoryServer
    }
}
