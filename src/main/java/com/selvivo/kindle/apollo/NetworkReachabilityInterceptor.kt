/*
 * Fails an operation before it is sent whenever AndroidUtils.isConnectedOrConnecting is false for
 * the application context. Such calls end with ApolloNetworkException instead of a network
 * attempt.
 */
package com.selvivo.kindle.apollo

import com.apollographql.apollo3.api.ApolloRequest
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Operation
import com.apollographql.apollo3.exception.ApolloNetworkException
import com.apollographql.apollo3.interceptor.ApolloInterceptor
import com.apollographql.apollo3.interceptor.ApolloInterceptorChain
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.utils.AndroidUtils

import kotlinx.coroutines.flow.Flow

class NetworkReachabilityInterceptor : ApolloInterceptor {
    override fun <D : Operation.Data> intercept(request: ApolloRequest<D>, chain: ApolloInterceptorChain): Flow<ApolloResponse<D>> {
        if (!AndroidUtils.isConnectedOrConnecting(MyApplication.getInstance().applicationContext)) {
            // Thrown directly from intercept rather than emitted in the flow, so later
            // interceptors and the HTTP call never run.
            throw ApolloNetworkException("You have limited or no connectivity.")
        } else {
            return chain.proceed(request)
        }
    }
}
