package com.teltatec.provdepot.base;

/**
 * Requested activation state of a resource.
 */
public enum RequestActivation {

    /**
     * Resources default to ACTIVE.
     */
    ACTIVE,
    INACTIVE;

}
