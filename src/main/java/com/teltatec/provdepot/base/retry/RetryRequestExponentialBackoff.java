/*
 * Counts retry attempts like the basic policy, but multiplies the delay by a fixed factor on each
 * counted attempt, so the delay grows exponentially from a starting interval. The interval and
 * factor must be set before the first justDidIt, because each multiplication works on the current
 * value. shouldTryAgain and getDescription read the shared counter, and the description also
 * reports the current delay.
 */
package com.teltatec.provdepot.base.retry;

public class RetryRequestExponentialBackoff implements RetryRequest {

    private static final long serialVersionUID = 6875825709789396509L;

    long maxRetries;
    long currentRetry = 0;
    long minIntervalBetweenRetries;
    boolean isForever;
    /**
     * The default of 1 keeps the delay constant; a factor of 2 doubles it on each counted attempt.
     */
    int increaseIntervalFactorBetweenRetries = 1;

    /**
     * @param maxNumberOfRetries the maximum number of retries
     */
    public RetryRequestExponentialBackoff(long maxNumberOfRetries) {
        this.maxRetries = maxNumberOfRetries;
    }

    /**
     * empty constructor for just creating the object and setting the parameters later.
     */
    public RetryRequestExponentialBackoff() {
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

    public void justDidIt() {
        // In forever mode neither the count nor the delay changes.
        if (this.isForever()) {
            return;
        }
        if (currentRetry < this.maxRetries) {
            currentRetry += 1;
            // The delay grows only while the count grows. With a maximum of 3, an interval of 100
            // and a factor of 2, calls give 200, 400 and 800, and later calls leave it at 800.
            this.minIntervalBetweenRetries *= this.increaseIntervalFactorBetweenRetries;
        }
    }

    public boolean shouldTryAgain() {
        return this.isForever() || (currentRetry < this.maxRetries);
    }

    /**
     * The wait shown is the delay after the latest counted attempt, already multiplied.
     */
    public String getDescription() {
        return this.isForever() ?
               "{Try:yes}" :
               "{Try:" + currentRetry
               + ", Of:" + this.maxRetries
               + ", TryAgain:'" + (this.shouldTryAgain() ? "yes" : "no") + "'"
               + ", but first wait " + this.getDelayMillisBeforeNextRetry() + "}";
    }

    @Override
    public long getDelayMillisBeforeNextRetry() {
        return minIntervalBetweenRetries;
    }


    public int getIncreaseIntervalFactorBetweenRetries() {
        return increaseIntervalFactorBetweenRetries;
    }

    public void setIncreaseIntervalFactorBetweenRetries(int increaseIntervalFactorBetweenRetries) {
        this.increaseIntervalFactorBetweenRetries = increaseIntervalFactorBetweenRetries;
    }

    public long getMinIntervalBetweenRetries() {
        return minIntervalBetweenRetries;
    }

    /**
     * Setting this after attempts replaces the grown value, and later growth starts again from the
     * new value.
     */
    public void setMinIntervalBetweenRetries(long minIntervalBetweenRetries) {
        this.minIntervalBetweenRetries = minIntervalBetweenRetries;
    }

    public void setMaxRetries(long maxRetries) {
        this.maxRetries = maxRetries;
    }

}
