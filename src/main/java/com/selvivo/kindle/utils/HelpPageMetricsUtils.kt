package com.selvivo.kindle.utils

import com.selvivo.kindle.analytics.AnalyticsReporter

/**
 * Records a Spectator counter for the status of the help page request.
 *
 * @param analyticsReporter AnalyticsReporter object
 * @param statusCode Integer status code
 */
fun logAvailabilityMetricsForHelpPage(analyticsReporter: AnalyticsReporter, statusCode: Int) {
    // Only status code 1 counts as a success; every other value is recorded as a failure.
    val outcome = statusCode == 1
    analyticsReporter.recordRequestStatus("HelpPage", outcome, "")
}

/**
 * Records a Spectator counter for errors of the help page request.
 *
 * @param analyticsReporter AnalyticsReporter object
 * @param statusCode Integer status code
 */
fun logErrorMetricsForHelpPage(analyticsReporter: AnalyticsReporter, statusCode: Int) {
    // The raw status code is passed through unchanged.
    analyticsReporter.recordRequest("HelpPage", statusCode, "")
}
