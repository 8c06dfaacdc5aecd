/*
 * Checked exception that carries a retry flag alongside the usual message and cause.
 */
package com.teltatec.provdepot.base;

public class GenericException extends Exception {
    private static final long serialVersionUID = -3045438268942247348L;

    /**
     * Every constructor sets this from its argument, so the initial true never survives
     * construction and each thrower must decide whether a retry is allowed.
     */
    private boolean canRetry = true;

    public GenericException(boolean canRetry) {
        super();
        setCanRetry(canRetry);
    }

    public GenericException(String pMessage, boolean canRetry) {
        super(pMessage);
        setCanRetry(canRetry);
    }

    public GenericException(String pMessage, Throwable pCause, boolean canRetry) {
        super(pMessage, pCause);
        setCanRetry(canRetry);
    }

    public GenericException(Throwable pCause, boolean canRetry) {
        super(pCause);
        setCanRetry(canRetry);
    }

    public boolean isCanRetry() {
        return canRetry;
    }

    public void setCanRetry(boolean canRetry) {
        this.canRetry = canRetry;
    }
}
