package com.teltatec.provisioner.util;

import org.apache.log4j.Logger;

/**
 * Stand-in for the host, the federation server that loads this plug-in and template; it is not part of the product.
 * The log of what was done to users.
 */
public final class UserActivityLogger {

    private UserActivityLogger() {
    }

    public static Logger getLogger() {
        return Logger.getLogger("UserActivity");
    }
}
