package com.teltatec.provdepot.base.exception;

/**
 * A Connection information contains a username/password (or another misconfiguration problem) that is
 * unknown by this process.
 *
 */
public class ClientMisconfiguredConnectionException extends ProvisionerException {
    private static final long serialVersionUID = -5352929513376697404L;

    /**
     * @param application name of the application whose credential are not valid.
     */
    public ClientMisconfiguredConnectionException(String application) {
        // Routed to CLIENT because only the client can supply valid credentials; retrying without
        // changing them would not help.
        super(false,
              SEVERITY.REPORT,
              WHO_TO_NOTIFY.CLIENT,
              "Credentials to connect to the application %s are missing or invalid.",
              application);
    }
}
