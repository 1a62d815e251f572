package com.selvivo.kindle.analytics

object ColdStartWithFeedMetric {
    private var latencyMetric: LatencyMetric? = null

    /** Start the timer used for measuring the cold start with feed. */
    fun startTimer(analyticsReporter: AnalyticsReporter) {
        // Each call creates a fresh metric and overwrites the previous one without aborting it.
        latencyMetric = startTimer(analyticsReporter, "cold_start_with_feed")
    }

    /** Abort the timer used for measuring the cold start with feed. */
    fun abortTimer(analyticsReporter: AnalyticsReporter) {
        abortTimer(analyticsReporter, latencyMetric)
        latencyMetric = null
    }

    /** Finish the timer used for measuring the cold start with feed. */
    fun finishTimer(analyticsReporter: AnalyticsReporter) {
        // Reset to null so abort or finish called later cannot act on an already finished metric.
        finishTimer(analyticsReporter, latencyMetric)
        latencyMetric = null
    }
}
