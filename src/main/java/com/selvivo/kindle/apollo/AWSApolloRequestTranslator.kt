/*
 * Turns an Apollo HTTP request into an AWS SDK request for the AppSync service so it can be
 * signed, then copies that request's headers onto a rebuilt Apollo request. Callers use
 * getAwsHttpRequest first and pass the same AWS request to copyHeadersFromAwsToNewApolloRequest
 * once signing has changed it.
 */
package com.selvivo.kindle.apollo

import com.amazonaws.DefaultRequest
import com.amazonaws.Request
import com.amazonaws.http.HttpMethodName
import com.apollographql.apollo3.api.http.HttpHeader
import com.apollographql.apollo3.api.http.HttpRequest
import java.io.ByteArrayInputStream
import java.net.URI
import java.nio.charset.StandardCharsets
import okio.Buffer

class AWSApolloRequestTranslator {
  fun getAwsHttpRequest(apolloRequest: HttpRequest, endpointURI: URI): Request<*> {
    val awsRequest = DefaultRequest<Any?>("appSync")
    awsRequest.endpoint = endpointURI
    // POST is set whatever method the Apollo request uses.
    awsRequest.httpMethod = HttpMethodName.POST
    val buffer = Buffer()
    // With no body the buffer stays empty, so the content is an empty stream.
    apolloRequest.body?.writeTo(buffer)
    awsRequest.content = getInputStreamFromString(buffer.readUtf8())
    // If a header name repeats, toMap keeps only its last value.
    val map = apolloRequest.run { headers.map { header -> header.name to header.value }.toMap() }
    awsRequest.headers = map
    return awsRequest
  }

  fun copyHeadersFromAwsToNewApolloRequest(apolloRequest: HttpRequest, awsRequest: Request<*>): HttpRequest {
    return awsRequest.headers.map { entry ->
      HttpHeader(entry.key, entry.value)
    }.let {
      // The rebuilt request gets the whole AWS header set, including any headers signing added.
      apolloRequest.newBuilder().headers(it).build()
    }
  }

  private fun getInputStreamFromString(string: String): ByteArrayInputStream {
    return ByteArrayInputStream(string.toByteArray(StandardCharsets.UTF_8))
  }
}
