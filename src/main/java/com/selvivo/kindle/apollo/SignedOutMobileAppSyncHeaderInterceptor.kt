/*
 * Adds a fixed set of client-identification headers to every Apollo operation before passing it
 * down the chain. The values are read once, when the interceptor is built, from the MyApplication
 * singleton, so that instance must exist before construction.
 */
package com.selvivo.kindle.apollo

import com.apollographql.apollo3.api.ApolloRequest
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.interceptor.ApolloInterceptor
import com.apollographql.apollo3.interceptor.ApolloInterceptorChain
import com.selvivo.kindle.application.MyApplication
import kotlinx.coroutines.flow.Flow

class SignedOutMobileAppSyncHeaderInterceptor : ApolloInterceptor {

    private val headers = mapOf(
            "x-gr-application" to "GrokTablet",
            "x-gr-app-version" to MyApplication.getInstance().getAppVersionCode(),
            "x-gr-os-version" to MyApplication.getInstance().getOsVersionCode(),
            "x-gr-hw-model" to MyApplication.getInstance().getHardwareModel(),
            "X-APOLLO-OPERATION-TYPE" to "query",
            "Content-Type" to "application/json")

    override fun <D : Operation.Data> intercept(request: ApolloRequest<D>, chain: ApolloInterceptorChain): Flow<ApolloResponse<D>> {

        val requestBuilder = request.newBuilder()

        for((key, value) in headers) {
            // Each value must really be a String, or this cast throws on every request.
            requestBuilder.addHttpHeader(key, value as String)
        }
        return chain.proceed(requestBuilder.build())
    }
}
