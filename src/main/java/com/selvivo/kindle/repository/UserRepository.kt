/*
 * Loads the signed-in user's blocked-users list through a GraphQL query with a cache-first fetch
 * policy, then returns the query data. Every completed query records a success or failure status
 * with the analytics reporter, and each GraphQL error in the response is logged. An Apollo
 * exception is reported as an exception instead and turns into a null result.
 */
package com.selvivo.kindle.repository

import com.amazon.security.DataClassification
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.cache.normalized.FetchPolicy
import com.apollographql.apollo3.exception.ApolloException
import com.selvivo.android.log.Log
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.apollo.SiriusApolloClient
import com.alletia.GetBlockedUsersQuery

class UserRepository(
    private val client: SiriusApolloClient,
    private val reporter: AnalyticsReporter
) {

    private val LOG = Log("GR.UserRepository")

    /**
     * Returns null either when the query throws an ApolloException or when the response carries no
     * data.
     */
    suspend fun fetchBlockedUsers(): GetBlockedUsersQuery.Data? {
        return try {
            val response = client.runQuery(GetBlockedUsersQuery(), FetchPolicy.CacheFirst)
            handleReporting(response, "GetBlockedUsers")
            response?.data
        } catch (e: ApolloException) {
            reporter.reportException(e, "GetBlockedUsers", "apollo_exception")
            null
        }
    }

    private fun handleReporting(response: ApolloResponse<*>?, queryName: String) {
        if (response != null && response.hasErrors()) {
            response.errors?.forEach { error ->
                LOG.e(DataClassification.NONE, false, "Error while fetching blocked users for user - $error")
            }
            // A response with errors is still returned to the caller, so its partial data may be
            // non-null.
            reporter.recordGraphQlRequestStatus(queryName, false)
        } else {
            reporter.recordGraphQlRequestStatus(queryName, true)
        }
    }
}
