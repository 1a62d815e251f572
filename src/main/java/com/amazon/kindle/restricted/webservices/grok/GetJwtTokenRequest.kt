/*
 * Builds the GET request for a Grok JSON web token. getURLKey names the configured URL, and
 * setUrlVariables fills the placeholders in that URL's file part.
 */
package com.amazon.kindle.restricted.webservices.grok

import com.amazon.ebook.util.text.StringUtil
import java.net.URL

/**
 * Request object for sending a JSON web token get request to Grok
 *
 * @property clientId Client's Application ID
 */
class GetJwtTokenRequest(val clientId: String?) : GrokServiceRequest() {
    override fun getMetric(): RequestMetric {
        return RequestMetric.GET_JWT_TOKEN
    }

    override fun setUrlVariables(completeUrl: URL): URL {
        var uncompleteFile = completeUrl.file
        // A null or empty clientId fills $CLIENT_ID with an empty string.
        uncompleteFile = StringUtil.replace(uncompleteFile, "\$CLIENT_ID",
                if (StringUtil.isNotEmpty(clientId)) clientId else "")
        // These fill $RESPONSE_MODE with payload and $RESPONSE_TYPE with code.
        uncompleteFile = StringUtil.replace(uncompleteFile, "\$RESPONSE_MODE",
                if (StringUtil.isNotEmpty("payload")) "payload" else "")
        uncompleteFile = StringUtil.replace(uncompleteFile, "\$RESPONSE_TYPE",
                if (StringUtil.isNotEmpty("code")) "code" else "")
        // Protocol, host and port are kept, and only the file part changes, so any query stays
        // inside the rebuilt file.
        return URL(completeUrl.protocol, completeUrl.host,
                completeUrl.port, uncompleteFile)
    }

    override fun getHttpRequestMethod(): String {
        return "GET"
    }

    override fun getURLKey(): String {
        return "cmd.grok.auth_token_apps"
    }

    override fun isDoNotCache(): Boolean {
        return true
    }
}
