package com.selvivo.kindle.analytics

object ColdStartApplicationMetric {
    private var latencyMetric: LatencyMetric? = null

    /** Start the application cold start timer. */
    fun startTimer(analyticsReporter: AnalyticsReporter) {
        // Starting again replaces the stored metric without aborting the earlier one.
        latencyMetric = startTimer(analyticsReporter, "cold_start_application")
    }

    /** Abort the last started application cold start timer. */
    fun abortTimer(analyticsReporter: AnalyticsReporter) {
        // Passes null to the reporter when no timer was started or it was already cleared.
        abortTimer(analyticsReporter, latencyMetric)
        latencyMetric = null
    }
}
