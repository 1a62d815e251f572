package com.selvivo.kindle.analytics

object ColdStartMetric {
    private var latencyMetric: LatencyMetric? = null

    /** Start the cold start timer. */
    fun startTimer(analyticsReporter: AnalyticsReporter) {
        latencyMetric = startTimer(analyticsReporter, "cold_start")
    }

    /** Abort the current cold start timer. */
    fun abortTimer(analyticsReporter: AnalyticsReporter) {
        // Unlike finishTimer, this keeps the metric stored, so a later finish still receives the
        // aborted metric.
        abortTimer(analyticsReporter, latencyMetric)
    }

    /** Finish the cold start timer. */
    fun finishTimer(analyticsReporter: AnalyticsReporter) {
        finishTimer(analyticsReporter, latencyMetric)
        latencyMetric = null
    }
}
