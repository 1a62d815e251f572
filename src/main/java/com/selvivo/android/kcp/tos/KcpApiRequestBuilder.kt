/*
 * Builds the GET URL for one store API call. Callers add query parameters and set the Method, and
 * then build() appends deviceType, userCode and the method name. It URL-encodes every non-empty
 * pair into a query string and joins it to the method's endpoint, or to that endpoint rebased onto
 * the configured service URL.
 */
package com.selvivo.android.kcp.tos

import android.content.Context
import android.util.Pair
import com.amazon.security.DataClassification
import com.selvivo.android.log.Log
import com.selvivo.kindle.application.Constants
import com.selvivo.kindle.application.MyApplication
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.security.InvalidParameterException
import javax.inject.Inject

class KcpApiRequestBuilder(private val appContext: Context) {
    @JvmField
    @Inject
    var tokenCacheHelper: TokenCacheHelper? = null

    /**
     * Kept in insertion order, which is the order they appear in the query string.
     */
    private val params: MutableList<Pair<String, String>>

    /**
     * Must be set through setMethod before build(), or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var method: Method

    /**
     * Injection fills tokenCacheHelper here, so appContext must be the MyApplication instance or
     * the cast throws.
     */
    init {
        (appContext as MyApplication).goodreadsAppComponent.inject(this)
        params = ArrayList()
    }

    fun build(): String {
        val deviceType = tokenCacheHelper?.deviceType
        // A missing device type becomes "", which the loop below then drops from the query.
        addParam("deviceType", deviceType ?: "")
        addParam("userCode", "GROK")
        addParam("method", method.value)

        val sb = StringBuilder()

        // Counts the empty params skipped so far, so i == idx only for the first pair written,
        // which gets no leading "&". For [a="", b="x", c="y"] this gives b=x&c=y.
        var idx = 0
        for (i in 0 until params.size) {
            val param = params[i]
            var paramName = param.first
            var paramVal = param.second

            // Encode both the parameter and value fields
            try {
                if (paramVal!!.isEmpty()) {
                    idx++
                    throw InvalidParameterException("Received empty value for required params.")
                }

                paramName = URLEncoder.encode(paramName, "UTF-8")
                paramVal = URLEncoder.encode(paramVal, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                LOG.w(DataClassification.NONE, false, "Failed to URL encode param.")
            } catch (e: InvalidParameterException) {
                LOG.w(DataClassification.NONE, false, "Received empty value for required params.")
                continue
            }

            sb.append((if (i != idx) "&" else "")).append(paramName).append("=").append(paramVal)
        }

        // The app's service setting (scheme://host[:port]), when set, points the store at that machine too.
        val endpoint = appContext.getSharedPreferences(Constants.Preferences.SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE)
            .getString(Constants.Preferences.KEY_DEV_SERVICE_URL, null)?.takeIf { it.isNotEmpty() }
            ?.let { method.endpoint.replace(Regex("^https://[^/]+"), it) } ?: method.endpoint
        LOG.d(DataClassification.NONE, false, "$endpoint?$sb")
        return "$endpoint?$sb"
    }

    fun addParam(name: String, value: String): KcpApiRequestBuilder {
        params.add(Pair(name, value))
        return this
    }

    fun addParams(params: Collection<Pair<String, String>>): KcpApiRequestBuilder {
        this.params.addAll(params)
        return this
    }

    fun setMethod(method: Method) : KcpApiRequestBuilder {
        this.method = method

        return this
    }

    /**
     * value is sent as the method query parameter, and endpoint is the base URL that build() puts
     * before "?".
     */
    enum class Method (val value: String, @JvmField val http: Int, val endpoint: String) {
        PREPARE_BUY("prepareBuy", 1, "https://www.amazon.com/gp/kindle/kcp/external-secure"),
        BUY_ASIN("buyAsin", 1, "https://www.amazon.com/gp/kindle/kcp/external-secure"),
        SEND_SAMPLE("sendSample", 1, "https://www.amazon.com/gp/kindle/kcp/external-service"),
        UN_BUY_ASIN("unBuy", 1, "https://www.amazon.com/gp/kindle/kcp/external-secure")
    }

    companion object {
        private val LOG = Log("GR.KcpApiRequestBuilder")
    }
}
