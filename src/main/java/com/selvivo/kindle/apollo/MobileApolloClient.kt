/*
 * Builds and holds the Apollo client for one endpoint, with reachability, header, Cognito signing
 * and logging interceptors and a two-level normalized cache. It forwards queries and cache
 * clearing to GRApolloClient using its own reporter. init must run before query or clearCache,
 * because client is lateinit and reading it earlier throws.
 */
package com.selvivo.kindle.apollo

import android.content.Context

import com.apollographql.apollo3.ApolloClient
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.cache.normalized.FetchPolicy
import com.apollographql.apollo3.cache.normalized.api.MemoryCacheFactory
import com.apollographql.apollo3.cache.normalized.normalizedCache
import com.apollographql.apollo3.cache.normalized.sql.SqlNormalizedCacheFactory
import com.apollographql.apollo3.cache.normalized.sql.internal.json.JsonDatabase
import com.apollographql.apollo3.network.http.ApolloClientAwarenessInterceptor
import com.apollographql.apollo3.network.http.LoggingInterceptor
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.squareup.sqldelight.android.AndroidSqliteDriver

import java.net.URI

class MobileApolloClient(private val endpointURL: String,
                         private val currentProfileProvider: ICurrentProfileProvider,
                         private val analyticsReporter: AnalyticsReporter,
                         private val context: Context): GRApolloClient() {

    lateinit var client: ApolloClient
    fun init(): ApolloClient {
        // Parsed for the auth interceptor, so a malformed endpoint throws URISyntaxException here,
        // before any client is built.
        val uri = URI(endpointURL)
        val signerUtils = SignerUtils(context, "us-east-1:00000000-0000-0000-0000-000000000000", "us-east-1")

        // Each call builds a new client and replaces the previous one. Operation interceptors run
        // in the order they are added, so the reachability check comes before the header
        // interceptor. Lookups go first to a memory cache of 10 × 1024 × 1024 = 10,485,760 bytes,
        // then to the SQLite cache in mobile-apollo.db.
        client = ApolloClient.Builder()
            .serverUrl(endpointURL)
            .addInterceptor(NetworkReachabilityInterceptor())
            .addHttpInterceptor(ApolloClientAwarenessInterceptor("com.selvivo.Goodreads-apollo-1A", "3.5.0"))
            .addInterceptor(SignedOutMobileAppSyncHeaderInterceptor())
            .addHttpInterceptor(CognitoAuthInterceptor(context, analyticsReporter, uri, signerUtils))
            .addHttpInterceptor(LoggingInterceptor(LoggingInterceptor.Level.BASIC))
            .normalizedCache(MemoryCacheFactory(10*1024*1024)
                .chain(SqlNormalizedCacheFactory(AndroidSqliteDriver(JsonDatabase.Schema, context, "mobile-apollo.db"))))
            .build()

        return client
    }

    /**
     * Takes the policy first, the reverse of the base method's parameter order.
     */
    suspend fun <D : Query.Data> query(policy: FetchPolicy, query:Query<D>): ApolloResponse<D>? {
        return super.query(client, query, policy, analyticsReporter)
    }

    fun clearCache() {
        super.clearCache(client)
    }
}
