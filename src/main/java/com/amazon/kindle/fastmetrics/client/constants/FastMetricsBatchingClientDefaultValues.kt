/*
 * Default timings for the batching client, in milliseconds: 300000 initial retry delay, 86400000
 * maximum retry delay and 300000 maximum flushing delay.
 */
package com.amazon.kindle.fastmetrics.client.constants

import java.util.concurrent.TimeUnit

internal object FastMetricsBatchingClientDefaultValues {
    @JvmField
    val DEFAULT_INITIAL_RETRY_DELAY = TimeUnit.MINUTES.toMillis(5L)
    @JvmField
    val DEFAULT_MAXIMUM_RETRY_DELAY = TimeUnit.DAYS.toMillis(1L)
    @JvmField
    val DEFAULT_MAXIMUM_FLUSHING_DELAY = TimeUnit.MINUTES.toMillis(5)
}
