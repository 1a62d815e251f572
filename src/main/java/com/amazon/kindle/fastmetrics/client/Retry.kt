/*
 * Computes an exponential retry delay, capped at a maximum and floored at zero.
 */
package com.amazon.kindle.fastmetrics.client

import kotlin.math.pow

object Retry {
    fun computeExponentialBackoffTime(
        numberOfRetries: Int,
        initialRetryDelay: Long,
        maxRetryDelay: Long
    ): Long {
        // The delay doubles per retry: 2 retries from 300000 ms gives 1200000 ms before the cap.
        val retryTime = Math.round(initialRetryDelay * 2.0.pow(numberOfRetries))
        val cappedRetryTime = minOf(retryTime, maxRetryDelay)
        return if (cappedRetryTime < 0L) 0L else cappedRetryTime
    }
}
