package com.teltatec.provdepot.base.exception;

import com.teltatec.provdepot.base.Capability;

/**
 * A Capability is not supported by this provisioner.
 *
 */
public class CapabilityNotSupportedException extends ProvisionerException {
    private static final long serialVersionUID = -5352929513376697404L;

    /**
     * @param provisionerName the name of the provisioner.
     * @param capabilityName  the Capability that is not implemented.
     */
    public CapabilityNotSupportedException(String provisionerName, Capability capabilityName) {
        // Not retryable; throws NullPointerException if capabilityName is null, because name() is
        // called before the superclass constructor runs.
        super(false,
              SEVERITY.REPORT,
              WHO_TO_NOTIFY.INFRASTRUCTURE,
              "The provisioner %s doesn't implement the action %s.",
              provisionerName,
              capabilityName.name());
    }
}
