package com.teltatec.provdepot.base;

/**
 * Returned result verdict, its either success or fail
 *
 */
public enum ResourceResult {
    /**
     * A resource whose result was never set reports null, not either value.
     */
    SUCCESS,
    FAILURE;

}
