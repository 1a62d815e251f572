/*
 * Apollo HTTP interceptor that signs each outgoing request before sending it: the request is
 * translated to an AWS request, signed by SignerUtils, and its headers copied back. It records
 * whether signing succeeded and the response status code through the analytics reporter.
 */
package com.selvivo.kindle.apollo

import android.content.Context
import com.apollographql.apollo3.api.http.HttpRequest
import com.apollographql.apollo3.api.http.HttpResponse
import com.apollographql.apollo3.network.http.HttpInterceptor
import com.apollographql.apollo3.network.http.HttpInterceptorChain
import com.selvivo.kindle.analytics.AnalyticsReporter
import java.net.URI

class CognitoAuthInterceptor(
  private val context: Context,
  private val analyticsReporter: AnalyticsReporter,
  private val endpointURI: URI,
  private val signerUtils: SignerUtils
) : HttpInterceptor {
  override suspend fun intercept(request: HttpRequest, chain: HttpInterceptorChain): HttpResponse {
    val translator = AWSApolloRequestTranslator()
    val awsRequest = translator.getAwsHttpRequest(request, endpointURI)
    val signed = signerUtils.signRequest(awsRequest)
    // The event name embeds 1 or 0, so signed and unsigned requests are counted under separate
    // names.
    analyticsReporter.recordEventCount("apollo_cognito_signing _ ${if (signed) 1 else 0}", "")
    val newApolloRequest = translator.copyHeadersFromAwsToNewApolloRequest(request, awsRequest)

    // Only the rebuilt copy carrying the AWS headers goes down the chain; the incoming request is
    // not sent.
    val response = chain.proceed(newApolloRequest)
    analyticsReporter.recordRequest("ApolloOperation", response.statusCode, "")
    return response
  }

}
