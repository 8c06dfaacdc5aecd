/*
 * Single-method contract for processing a provisioning request; because doWork returns nothing,
 * implementations must put their results into the response object they are given.
 */
package com.teltatec.provdepot.base;

public interface HarnessInterface {
    public void doWork(ProvisioningRequest pRequest, ProvisioningResponse pResponse);
}
