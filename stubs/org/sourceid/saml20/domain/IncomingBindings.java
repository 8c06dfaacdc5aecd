package org.sourceid.saml20.domain;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * The SAML bindings a connection accepts.
 */
public class IncomingBindings {

    private boolean artifactBinding;
    private boolean postBinding;
    private boolean redirectBinding;
    private boolean soapBinding;

    public boolean isArtifactBinding() {
        return artifactBinding;
    }

    public void setArtifactBinding(boolean artifactBinding) {
        this.artifactBinding = artifactBinding;
    }

    public boolean isPostBinding() {
        return postBinding;
    }

    public void setPostBinding(boolean postBinding) {
        this.postBinding = postBinding;
    }

    public boolean isRedirectBinding() {
        return redirectBinding;
    }

    public void setRedirectBinding(boolean redirectBinding) {
        this.redirectBinding = redirectBinding;
    }

    public boolean isSoapBinding() {
        return soapBinding;
    }

    public void setSoapBinding(boolean soapBinding) {
        this.soapBinding = soapBinding;
    }
}
