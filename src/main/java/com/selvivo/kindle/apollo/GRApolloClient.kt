/*
 * Wraps Apollo query and mutation calls with latency timing, request counting and error reporting,
 * and turns handled failures into a null result. Both paths start an ApiLatencyMetric timer, count
 * the request, execute, and stop the timer in finally, so timing covers success, handled failure
 * and rethrow alike. HTTP and cache-miss failures, alone or inside a composite exception, are
 * recorded as failed and reported through the two private helpers. A network failure inside a
 * composite is rethrown to the caller. Subclasses pass in the ApolloClient and reporter on each
 * call.
 */
package com.selvivo.kindle.apollo

import com.amazon.security.DataClassification
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.cache.normalized.FetchPolicy
import com.apollographql.apollo3.cache.normalized.apolloStore
import com.apollographql.apollo3.cache.normalized.fetchPolicy
import com.apollographql.apollo3.exception.ApolloCompositeException
import com.apollographql.apollo3.exception.ApolloHttpException
import com.apollographql.apollo3.exception.ApolloNetworkException
import com.apollographql.apollo3.exception.CacheMissException
import com.selvivo.android.kca.ApiLatencyMetric
import com.selvivo.android.log.Log
import com.selvivo.kindle.analytics.AnalyticsReporter

abstract class GRApolloClient {
    private val LOG = Log("GR.SiriusApolloClient")

    /**
     * Returns the response even when it carries GraphQL errors, which are only logged. Returns
     * null only after an HTTP, cache-miss or composite failure has been caught. A standalone
     * ApolloNetworkException is not caught here and reaches the caller.
     */
    suspend fun <D : Query.Data> query(client: ApolloClient, query: Query<D>, policy: FetchPolicy, reporter: AnalyticsReporter): ApolloResponse<D>? {
        val latencyMetric =  ApiLatencyMetric(query.name())
        latencyMetric.startTimer(reporter)
        try {
            reporter.recordGraphQlRequestCount(query.name())
            client.query(query).fetchPolicy(policy).execute().also { response ->
                if (response.hasErrors()) {
                    response.errors?.forEach { error ->
                        LOG.e(DataClassification.NONE, false, "Error while running query ${query.name()} - $error")
                    }
                }
                // Non-local return out of query from inside the also block, so the trailing return
                // null is reached only through a catch branch.
                return response
            }
        } catch (e: ApolloHttpException) {
            // The status code goes into the failure record as text, for example 503 becomes "503".
            reporter.recordGraphQlRequestStatus(query.name(), false, e.statusCode.toString())
            handleApolloHttpException(e, reporter, query.name())
        } catch (e: CacheMissException) {
            reporter.recordGraphQlRequestStatus(query.name(), false)
            logCacheMissException(e, reporter)
        } catch (e: ApolloCompositeException) {
            reporter.recordGraphQlRequestStatus(query.name(), false)
            // Each suppressed failure is handled by its type and other types are ignored. A
            // network failure is thrown out at once, which skips any suppressed exceptions after
            // it.
            e.suppressedExceptions.forEach { t ->
                when (t) {
                    is ApolloHttpException -> handleApolloHttpException(t, reporter, query.name())
                    is CacheMissException -> logCacheMissException(t, reporter)
                    is ApolloNetworkException -> throw t
                }
            }
        } finally {
            latencyMetric.finishTimer(reporter)
        }
        return null
    }

    /**
     * Same flow as query, but no fetch policy is set on the call.
     */
    suspend fun <D : Mutation.Data> mutation(client: ApolloClient, mutation: Mutation<D>, reporter: AnalyticsReporter): ApolloResponse<D>? {
        val latencyMetric =  ApiLatencyMetric(mutation.name())
        latencyMetric.startTimer(reporter)
        try {
            reporter.recordGraphQlRequestCount(mutation.name())
            client.mutation(mutation).execute().also { response ->
                if (response.hasErrors()) {
                    response.errors?.forEach { error ->
                        LOG.e(DataClassification.NONE, false, "Error while running mutation ${mutation.name()}- $error")
                    }
                }
                return response
            }
        } catch (e: ApolloHttpException) {
            reporter.recordGraphQlRequestStatus(mutation.name(), false, e.statusCode.toString())
            handleApolloHttpException(e, reporter, mutation.name())
        } catch (e: CacheMissException) {
            reporter.recordGraphQlRequestStatus(mutation.name(), false)
            logCacheMissException(e, reporter)
        } catch (e: ApolloCompositeException) {
            reporter.recordGraphQlRequestStatus(mutation.name(), false)
            e.suppressedExceptions.forEach { t ->
                when (t) {
                    is ApolloHttpException -> handleApolloHttpException(t, reporter, mutation.name())
                    is CacheMissException -> logCacheMissException(t, reporter)
                    is ApolloNetworkException -> throw t
                }
            }
        } finally {
            latencyMetric.finishTimer(reporter)
        }
        return null
    }

    /**
     * Does nothing when client is null; otherwise empties the client's normalized store.
     */
    fun clearCache(client: ApolloClient?) {
        client?.apolloStore?.clearAll()
    }

    private fun handleApolloHttpException(e: ApolloHttpException, reporter: AnalyticsReporter, operationName: String) {
        // The key is the operation name with the status code appended and no separator, for
        // example "GetShelf" and 401 give "GetShelf401".
        reporter.reportException(e, operationName + e.statusCode, "apollo_operation")
    }

    private fun logCacheMissException(e: CacheMissException, reporter: AnalyticsReporter) {
        // The key joins "cache_miss", the missing field name and the record key with no
        // separators.
        reporter.reportException(e, "cache_miss" + e.fieldName + e.key, "apollo_operation")
    }
}
