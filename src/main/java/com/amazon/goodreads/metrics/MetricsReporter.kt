/*
 * Sink for metric schemas; FastMetricsMetricsReporter is one implementation.
 */
package com.amazon.goodreads.metrics

interface MetricsReporter {
    fun record(schema: MetricsSchema)
}
