/*
 * Holds an ApolloClient configured with HTTP interceptors and a two-level normalized cache, and
 * routes queries, mutations and cache clearing through the GRApolloClient base methods. client is
 * lateinit, so init must run before runQuery, runMutation or clearCache; otherwise those calls
 * throw UninitializedPropertyAccessException. Calling init again replaces client with a new one
 * whose token interceptor starts with an empty token cache.
 */
package com.selvivo.kindle.apollo

import android.content.Context
import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.cache.normalized.FetchPolicy
import com.apollographql.apollo3.cache.normalized.api.MemoryCacheFactory
import com.apollographql.apollo3.cache.normalized.normalizedCache
import com.apollographql.apollo3.cache.normalized.sql.SqlNormalizedCacheFactory
import com.apollographql.apollo3.cache.normalized.sql.internal.json.JsonDatabase
import com.apollographql.apollo3.network.http.ApolloClientAwarenessInterceptor
import com.apollographql.apollo3.network.http.LoggingInterceptor
import com.selvivo.kca.KcaService
import com.squareup.sqldelight.android.AndroidSqliteDriver
import com.selvivo.kindle.analytics.AnalyticsReporter

class SiriusApolloClient(private val endpointUrl: String,
                         private val kcaService: KcaService,
                         private val analyticsReporter: AnalyticsReporter,
                         private val context:Context) : GRApolloClient() {

    lateinit var client: ApolloClient

    /***
     * Builds the client with a memory cache chained to a SQL-backed cache.
     */
    fun init(): ApolloClient {
        client = ApolloClient.Builder()
                .serverUrl(endpointUrl)
                .addHttpInterceptor(ApolloClientAwarenessInterceptor("com.selvivo.Goodreads-apollo-1A", "3.5.0"))
                .addHttpInterceptor(OpenIdConnectInterceptor((kcaService), analyticsReporter))
                .addHttpInterceptor(LoggingInterceptor(level = LoggingInterceptor.Level.BASIC))
                .normalizedCache(
                        MemoryCacheFactory(10 * 1024 * 1024)
                                .chain(SqlNormalizedCacheFactory(AndroidSqliteDriver(JsonDatabase.Schema, context, "goodreads-apollo.db")))
                ).build()
        return client
    }

    suspend fun <D : Mutation.Data> runMutation(mutation: Mutation<D>): ApolloResponse<D>? {
        // analyticsReporter is passed so the base method can report on the operation it runs.
        return super.mutation(client, mutation, analyticsReporter)
    }

    suspend fun <D : Query.Data> runQuery(query: Query<D>, fetchPolicy: FetchPolicy): ApolloResponse<D>? {
        // fetchPolicy is passed through unchanged, so the caller decides per query how the cache
        // and the network are used.
        return super.query(client, query, fetchPolicy, analyticsReporter)
    }

    fun clearCache() {
        // The cache is cleared on the current client only.
        super.clearCache(client)
    }
}
