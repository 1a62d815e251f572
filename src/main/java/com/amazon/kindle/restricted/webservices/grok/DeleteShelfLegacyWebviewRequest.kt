/*
 * Webview DELETE request for one shelf, with the shelf id in the path and a profile id attached.
 */
package com.amazon.kindle.restricted.webservices.grok

class DeleteShelfLegacyWebviewRequest(shelfId: String, override val profileId: String):
        GetWebViewRequest("user_shelves/$shelfId.xml"), ProfileProvidingRequest {
    override fun getMetric(): RequestMetric = RequestMetric.DELETE_SHELF
    override fun getHttpRequestMethod(): String = "DELETE"
}
