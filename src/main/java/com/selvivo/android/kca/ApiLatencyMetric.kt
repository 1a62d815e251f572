/*
 * Times one API request through an AnalyticsReporter. startTimer creates a new request-type
 * latency metric and starts it, and abortTimer or finishTimer end it. Only finishTimer clears the
 * stored metric, and ending before any start passes null to the reporter.
 */
package com.selvivo.android.kca

import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.analytics.LatencyMetric

data class ApiLatencyMetric(private val metricName: String) {
    private var latencyMetric: LatencyMetric? = null

    fun startTimer(analyticsReporter: AnalyticsReporter) {
        latencyMetric = LatencyMetric.create(metricName, LatencyMetric.PriorityState.NORMAL, LatencyMetric.Type.REQUEST)
        analyticsReporter.startTimer(latencyMetric)
    }

    fun abortTimer(analyticsReporter: AnalyticsReporter) {
        analyticsReporter.abortTimer(latencyMetric)
    }

    fun finishTimer(analyticsReporter: AnalyticsReporter) {
        analyticsReporter.finishTimer(latencyMetric)
        latencyMetric = null
    }
}
