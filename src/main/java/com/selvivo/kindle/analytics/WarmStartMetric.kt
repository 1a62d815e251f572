/*
 * Holds one pending warm-start latency metric, passes it to the two-argument abort or finish
 * helper, then clears it, so a repeat call passes null.
 */
package com.selvivo.kindle.analytics

internal object WarmStartMetric {
  private var latencyMetric: LatencyMetric? = null

  fun abortTimer(analyticsReporter: AnalyticsReporter) {
    abortTimer(analyticsReporter, latencyMetric)
    latencyMetric = null
  }

  fun finishTimer(analyticsReporter: AnalyticsReporter) {
    finishTimer(analyticsReporter, latencyMetric)
    latencyMetric = null
  }
}
