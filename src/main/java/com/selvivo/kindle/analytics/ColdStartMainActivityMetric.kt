package com.selvivo.kindle.analytics

object ColdStartMainActivityMetric {
    private var latencyMetric: LatencyMetric? = null

    /** Start the timer used for measuring the main activity cold start. */
    fun startTimer(analyticsReporter: AnalyticsReporter) {
        latencyMetric = startTimer(analyticsReporter, "cold_start_main_activity")
    }

    /** Finish the last timer used for measuring the main activity cold start. */
    fun finishTimer(analyticsReporter: AnalyticsReporter) {
        // Cleared after finishing so a second finish call passes null instead of finishing the
        // same metric twice.
        finishTimer(analyticsReporter, latencyMetric)
        latencyMetric = null
    }
}
