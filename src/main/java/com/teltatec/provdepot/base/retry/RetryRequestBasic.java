/*
 * Counts retry attempts up to a fixed maximum, or without limit once marked forever, and returns a
 * constant delay. justDidIt advances the counter that shouldTryAgain and getDescription both read.
 */
package com.teltatec.provdepot.base.retry;

public class RetryRequestBasic implements RetryRequest {

    private static final long serialVersionUID = 6875825709789396509L;

    long maxRetries;
    /**
     * This starts at 0 and never exceeds maxRetries, because justDidIt stops incrementing once it
     * gets there.
     */
    long currentRetry = 0;
    long minIntervalBetweenRetries;
    boolean isForever;

    /**
     * @param maxNumberOfRetries the maximum number of retries
     */
    public RetryRequestBasic(long maxNumberOfRetries) {
        this.maxRetries = maxNumberOfRetries;
    }

    /**
     * empty constructor for just creating the object and setting the parameters later.
     */
    public RetryRequestBasic() {
    }

    public long getMaxRetries() {
        return this.maxRetries;
    }

    public long getNumRetries() {
        return this.currentRetry;
    }

    public void setIsForever() {
        this.isForever = true;
    }

    public boolean isForever() {
        return this.isForever;
    }

    /**
     * In forever mode the counter is left untouched, so repeated calls cannot grow it.
     */
    public void justDidIt() {
        if (this.isForever()) {
            return;
        }
        if (currentRetry < this.maxRetries) {
            currentRetry += 1;
        }
    }

    /**
     * With maxRetries at 0, as after the no-arg constructor, this is false unless forever is set.
     */
    public boolean shouldTryAgain() {
        return this.isForever() || (currentRetry < this.maxRetries);
    }

    /**
     * For example, a maximum of 3 after one justDidIt gives {Try:1, Of:3, TryAgain:'yes'}.
     */
    public String getDescription() {
        return this.isForever() ?
               "{Try:yes}" :
               "{Try:" + currentRetry
               + ", Of:" + this.maxRetries
               + ", TryAgain:'" + (this.shouldTryAgain() ? "yes" : "no") + "'}";
    }

    public long getDelayMillisBeforeNextRetry() {
        return minIntervalBetweenRetries;
    }
}
