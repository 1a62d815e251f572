/*
 * Shared timer helpers for the cold-start metric objects. startTimer builds a NORMAL-priority APP
 * latency metric, starts it on the reporter and returns it for the caller to keep, while
 * abortTimer and finishTimer pass a possibly null metric straight through.
 */
@file:JvmName("ColdStartMetricKt")

package com.selvivo.kindle.analytics

/**
 * Aborts the overall, application and with-feed cold-start timers.
 */
fun abortPerformanceMetricsForFalseApplicationStart(analyticsReporter: AnalyticsReporter) {
    ColdStartMetric.abortTimer(analyticsReporter)
    ColdStartApplicationMetric.abortTimer(analyticsReporter)
    ColdStartWithFeedMetric.abortTimer(analyticsReporter)
}

internal fun startTimer(analyticsReporter: AnalyticsReporter, metricName: String): LatencyMetric {
    val latencyMetric =
        LatencyMetric.create(
            metricName,
            LatencyMetric.PriorityState.NORMAL,
            LatencyMetric.Type.APP
        )
    analyticsReporter.startTimer(latencyMetric)
    return latencyMetric
}

internal fun abortTimer(analyticsReporter: AnalyticsReporter, latencyMetric: LatencyMetric?) {
    analyticsReporter.abortTimer(latencyMetric)
}

internal fun finishTimer(analyticsReporter: AnalyticsReporter, latencyMetric: LatencyMetric?) {
    analyticsReporter.finishTimer(latencyMetric)
}
