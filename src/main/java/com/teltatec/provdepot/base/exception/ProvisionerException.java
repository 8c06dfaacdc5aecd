package com.teltatec.provdepot.base.exception;

import java.util.Arrays;

/**
 * The base class for all provisioning exceptions; it contains the meta-data
 * for the caller to take the correct action.
 * eg: If an exception has to be logged or should be notified to the customer.
 */
public class ProvisionerException extends Exception {

    private String severity;
    private boolean retry;
    private String whoToNotify;
    private String message;
    private static final long serialVersionUID = -3045438268942247348L;
    private Object[] args;

    // the severity of the message
    public static enum SEVERITY {
        ACTNOW, /* The situation could evolve in something worse, warn the customer or the provisioning infrastructure manager.  */
        REPORT  /* Report to the customer or the provisioning infrastructure manager but no rush. */
    }

    public static enum WHO_TO_NOTIFY {
        INFRASTRUCTURE, /*  The problem is on prov infrastructure itself: the code, the database or any other part. */
        CLIENT, /*  The problem is on client data: invalid operation for the destination application, problem that could be solved changing the data. */
        DEVELOPER /* The problem is on the code for the integration with the application: most probably the wrong assumption about an application feature or simply a bug. */
    }

    /**
     * @param retry   True if the client should execute a retry, false otherwise
     * @param level   the severity of the problem that caused this exception
     * @param who     Who we expect to act on this exception
     * @param message The message that will be presented to the user.
     * @param args    the object whose value is going to be positional placed inside the message
     */
    public ProvisionerException(boolean retry,
                                SEVERITY level,
                                WHO_TO_NOTIFY who,
                                String message,
                                Object... args) {
        // Enum names are stored as strings, so setters can later hold values outside the enums; a
        // null level or who throws NullPointerException here.
        this.severity = level.name();
        this.retry = retry;
        this.whoToNotify = who.name();
        this.message = message;
        this.args = args;
        // Only direct instances are rejected; every subclass passes because getClass() reports the
        // subclass name. The RuntimeException escapes the constructor, so the base type can never
        // be built.
        if (this.getClass().getName().equals(ProvisionerException.class.getName())) {
            throw new RuntimeException("Please throw the apropriate exception and not the root ProvisionerException");
        }
    }

    public String getFormattedMessage(){
        if (this.getMessage() == null) {
            // Reached when the message is null, for example a null passed to TransportException or
            // UnknownApplicationException, or after setMessage(null); the arguments are still
            // shown.
            return "Something is rotten in bitland. The exception contains no message but the arguments were " + Arrays.toString(args);
        }
        // Placeholders are filled positionally, e.g. "The resource %s could not be found in %s."
        // with ("email","crm") gives "The resource email could not be found in crm.". Too few
        // arguments throws MissingFormatArgumentException. A message without arguments is shown as
        // written, so a % in a caller's text is kept.
        if (this.args == null || this.args.length == 0) {
            return this.getMessage();
        }
        return String.format(this.getMessage(), this.args);
    }

    /**
     * Getter for property 'severity'. The Severity of this exception
     *
     * @return Value for property 'severity'.
     */
    public String getSeverity() {
        return severity;
    }

    /**
     * Setter for property 'severity'.
     *
     * @param severity Value to set for property 'severity'.
     */
    public void setSeverity(String severity) {
        this.severity = severity;
    }

    /**
     * Getter for property 'retry'.
     *
     * @return Value for property 'retry'.
     */
    public boolean isRetry() {
        return retry;
    }

    /**
     * Returns the same flag as isRetry.
     */
    public boolean shouldRetry() {
        return retry;
    }

    /**
     * Setter for property 'retry'.
     *
     * @param retry Value to set for property 'retry'. True if should be tried again, false if not
     */
    public void setRetry(boolean retry) {
        this.retry = retry;
    }

    /**
     * Getter for property 'whoToNotify'.
     *
     * @return Value for property 'whoToNotify'.
     */
    public String getWhoToNotify() {
        return whoToNotify;
    }

    /**
     * Setter for property 'whoToNotify'.
     *
     * @param whoToNotify Value to set for property 'whoToNotify'.
     */
    public void setWhoToNotify(String whoToNotify) {
        this.whoToNotify = whoToNotify;
    }

    /**
     * Getter for property 'message'.
     *
     * @return Value for property 'message'.
     */
    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Setter for property 'message'.
     *
     * @param message Value to set for property 'message'.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Getter for property 'args'.
     *
     * @return Value for property 'args'.
     */
    public Object[] getArgs() {
        return args;
    }

    /**
     * Setter for property 'args'.
     *
     * @param args Value to set for property 'args'.
     */
    public void setArgs(Object[] args) {
        this.args = args;
    }
}
