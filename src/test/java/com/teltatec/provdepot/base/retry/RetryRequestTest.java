/*
 * Tests the RetryRequest counters. RetryRequestBasic counts attempts up to a maximum, and its
 * forever mode keeps answering yes without counting. RetryRequestExponentialBackoff also grows a
 * delay on each counted attempt. getDescription sums up each state in braces.
 */
package com.teltatec.provdepot.base.retry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class RetryRequestTest {

    @Test
    void basicCountsUpToItsMaximum() {
        RetryRequest retry = new RetryRequestBasic(2);

        retry.justDidIt();
        assertTrue(retry.shouldTryAgain());
        assertEquals("{Try:1, Of:2, TryAgain:'yes'}", retry.getDescription());
        // The third justDidIt goes past the maximum of 2, yet getNumRetries stays at 2, so
        // attempts beyond the cap are not counted.
        retry.justDidIt();
        retry.justDidIt();
        assertFalse(retry.shouldTryAgain());
        assertEquals(2, retry.getNumRetries());
        assertEquals("{Try:2, Of:2, TryAgain:'no'}", retry.getDescription());
    }

    @Test
    void foreverAlwaysTriesAgainWithoutCounting() {
        RetryRequest retry = new RetryRequestBasic(0);
        // A maximum of 0 refuses even before any attempt, until forever mode is switched on.
        assertFalse(retry.shouldTryAgain());

        retry.setIsForever();
        retry.justDidIt();

        assertTrue(retry.shouldTryAgain());
        assertEquals(0, retry.getNumRetries());
        assertEquals("{Try:yes}", retry.getDescription());
    }

    @Test
    void backoffMultipliesItsDelayOnEachCountedAttempt() {
        RetryRequestExponentialBackoff retry = new RetryRequestExponentialBackoff(3);
        retry.setMinIntervalBetweenRetries(100);
        retry.setIncreaseIntervalFactorBetweenRetries(2);

        retry.justDidIt();
        // After one attempt the delay is 100 × 2 = 200. Three counted attempts give 100 × 2 × 2 ×
        // 2 = 800, and the fourth call, past the cap of 3, leaves it there.
        assertEquals(200, retry.getDelayMillisBeforeNextRetry());
        retry.justDidIt();
        retry.justDidIt();
        retry.justDidIt();

        assertEquals(800, retry.getDelayMillisBeforeNextRetry());
        assertFalse(retry.shouldTryAgain());
        assertEquals("{Try:3, Of:3, TryAgain:'no', but first wait 800}", retry.getDescription());
    }
}
