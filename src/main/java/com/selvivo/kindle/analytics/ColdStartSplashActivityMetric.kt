/*
 * Holds the splash activity cold-start timer; abort and finish both forward it, possibly null, to
 * the shared helpers and then clear it.
 */
package com.selvivo.kindle.analytics

object ColdStartSplashActivityMetric {
    private var latencyMetric: LatencyMetric? = null

    fun abortTimer(analyticsReporter: AnalyticsReporter) {
        abortTimer(analyticsReporter, latencyMetric)
        latencyMetric = null
    }

    /** Finish the splash activity cold start timer. */
    fun finishTimer(analyticsReporter: AnalyticsReporter) {
        finishTimer(analyticsReporter, latencyMetric)
        latencyMetric = null
    }
}
