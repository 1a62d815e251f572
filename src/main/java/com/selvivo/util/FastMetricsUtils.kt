/*
 * Records whether a GraphQL mutation succeeded in analytics and logs every error the response
 * carries.
 */
package com.selvivo.util

import com.amazon.security.DataClassification
import com.apollographql.apollo3.api.ApolloResponse
import com.selvivo.android.log.Log
import com.selvivo.kindle.analytics.AnalyticsReporter

/**
 * Extension function to provide common logic of reporting in FastMetrics and Log
 */
fun AnalyticsReporter.handleReportingForMutation(
    response: ApolloResponse<*>?,
    operationName: String,
    succeeded: Boolean,
    log: Log,
) {
    recordGraphQlRequestStatus(operationName, succeeded)

    // A null response still has its status recorded above, but there are no errors to log.
    if (response != null  && response.hasErrors()) {
        response.errors?.forEach { log.e(DataClassification.NONE, false, "Error with request - $it") }
    }
}
