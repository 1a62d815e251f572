/*
 * Webview PUT request that sends a shelf's new name and exclusive flag, with the shelf id in the
 * path.
 */
package com.amazon.kindle.restricted.webservices.grok

import com.amazon.ebook.util.text.StringUtil
import java.net.URL
import java.net.URLEncoder

/**
 * The name is URL-encoded with no further change, so a space is sent as a plus sign, unlike in the
 * shelf POST request.
 */
class UpdateShelfLegacyWebviewRequest(
        private val shelfId: String,
        private val shelfName: String,
        private val exclusive: Boolean,
        override val profileId: String
) : GetWebViewRequest(
    "user_shelves/$shelfId.xml?user_shelf[name]=${URLEncoder.encode(shelfName, "UTF-8")}&user_shelf[exclusive_flag]=$exclusive"
), ProfileProvidingRequest {
    override fun getMetric(): RequestMetric = RequestMetric.PUT_SHELF
    override fun getHttpRequestMethod(): String = "PUT"

    /**
     * Fills $SHELFID in the URL's file part with shelfId. A null URL or file part gives null.
     */
    override fun setUrlVariables(completeUrl: URL?): URL? {
        completeUrl ?: return null
        val completePath = completeUrl.file ?: return null
        val filePath = StringUtil.replace(completePath, "\$SHELFID", shelfId)
        return URL(completeUrl.protocol, completeUrl.host, completeUrl.port, filePath)
    }
}
