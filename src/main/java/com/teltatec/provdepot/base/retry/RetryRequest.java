/*
 * Declares a serializable retry policy. It counts attempts through justDidIt against
 * getMaxRetries, answers shouldTryAgain, and reports a delay and a description.
 */
package com.teltatec.provdepot.base.retry;

import java.io.Serializable;

public interface RetryRequest extends Serializable {

    boolean TRY_AGAIN = true;
    boolean DONT_TRY_AGAIN = false;

    boolean isForever();

    void justDidIt();

    boolean shouldTryAgain();

    void setIsForever();

    long getNumRetries();

    String getDescription();

    long getDelayMillisBeforeNextRetry();

    long getMaxRetries();
}
