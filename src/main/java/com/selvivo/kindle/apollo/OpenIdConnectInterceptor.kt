/*
 * Attaches a JWT to each outgoing GraphQL HTTP request and retries once with a fresh token when
 * the server answers 401. Before the first attempt, intercept takes the mutex and reuses
 * currentToken while its expiry lies in the future; otherwise it fetches a token through
 * kcaService on the main dispatcher. The cached token is read and written only while the mutex is
 * held, so concurrent requests do not check or refresh it at the same time.
 */
package com.selvivo.kindle.apollo

import com.amazon.kindle.grok.GrokResourceException
import com.amazon.kindle.restricted.grok.JwtTokenImpl
import com.amazon.kindle.restricted.webservices.grok.GetJwtTokenRequest
import com.apollographql.apollo3.api.http.HttpRequest
import com.apollographql.apollo3.api.http.HttpResponse
import com.apollographql.apollo3.network.http.HttpInterceptor
import com.apollographql.apollo3.network.http.HttpInterceptorChain
import com.selvivo.kca.KcaResponse
import com.selvivo.kca.KcaService
import com.selvivo.kca.KcaSingleTask
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.platform.awaitRequest
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.withLock

class OpenIdConnectInterceptor(private val kcaService: KcaService,
                               private val analyticsReporter: AnalyticsReporter) : HttpInterceptor {

    /**
     * Guards currentToken and tokenDecoder, which every intercept call shares.
     */
    private val mutex = Mutex()
    /**
     * decodeJWT stores its result inside the decoder and tokenExpirationTime is read afterwards,
     * so the decode and the read must stay under the same lock.
     */
    private var tokenDecoder = JWTDecoder()

    /*
      The token is kept here so that its expiration
      can be checked before it is reused.
     */
    private var currentToken: String? = null

    override suspend fun intercept(request: HttpRequest, chain: HttpInterceptorChain): HttpResponse {
        val token = mutex.withLock {
            getValidToken()
        }
        val newRequest = request.newBuilder().addHeader("authorization", token ?: "").build()
        val response = chain.proceed(newRequest)
        // Only the first attempt's status is reported, and the retry's status is not.
        analyticsReporter.recordRequest("ApolloOperation", response.statusCode, "")
        // The lock is released between the two withLock blocks, so another coroutine may refresh
        // the token in between, and every 401 fetches anew regardless of the cache.
        if (response.statusCode == 401) {
            /*
             * Fetch a new token and try once more
             */
            val newToken = mutex.withLock {
                // The new token is stored in currentToken, so the next request reuses it.
                fetchNewJwtToken().also { currentToken = it }
            }
            // The retry is built from the original request, not newRequest, so it carries a single
            // authorization header; its response is returned even if it is another 401.
            return chain.proceed(request.newBuilder().addHeader("authorization", newToken
                    ?: "").build())
        }
        return response
    }

    private fun isCurrentTokenValid(): Boolean {
        currentToken?.let {
            tokenDecoder.decodeJWT(it)
            // The expiry is in epoch seconds, so 1700000000 becomes 1700000000000 ms. The
            // comparison is strict, so a token expiring at this exact millisecond counts as
            // expired.
            val expiryTimeInMillis = TimeUnit.SECONDS.toMillis(tokenDecoder.tokenExpirationTime)
            return expiryTimeInMillis > System.currentTimeMillis()
        }
        return false
    }

    private suspend fun getValidToken(): String? {
        // A failed fetch stores null, so the next call fetches again.
        if (!isCurrentTokenValid()) {
            currentToken = fetchNewJwtToken()
        }
        return currentToken
    }

    /**
     * Returns null when both fetch paths fail. Errors are printed and never thrown to the caller.
     */
    // The service answers on the calling thread's Looper, so the fetch runs on the main thread.
    private suspend fun fetchNewJwtToken(): String? = withContext(Dispatchers.Main) {
        val getJwtTokenRequest: GetJwtTokenRequest =
                GetJwtTokenRequest("63dc24e7c611e6f1792f813058f21560bd8c6938d54a.selvivo.com")
        var token: String? = null
        try {
            val resource = kcaService.awaitRequest(getJwtTokenRequest)
            // A null resource yields a null token. A resource of another type throws
            // ClassCastException, which the catch below swallows.
            token = (resource as JwtTokenImpl?)?.jwtToken
        } catch (e: Exception) {
            e.printStackTrace()
            // eat exception
        }

        // A second request made through a task callback, whose onSuccess assigns to the same local
        // token.
        kcaService.execute(object : KcaSingleTask(getJwtTokenRequest) {
            override fun onSuccess(kcaResponse: KcaResponse) {
                try {
                    val jwtToken = kcaResponse.getGrokResource() as JwtTokenImpl
                    token = jwtToken.jwtToken
                } catch (e: GrokResourceException) {
                    e.printStackTrace()
                }
            }

            override fun handleException(ex: java.lang.Exception): Boolean {
                return false
            }
        })
        token
    }
}
