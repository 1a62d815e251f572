/*
 * Webview GET request for GCA metadata that asks for an XML reply through the Accept header.
 */
package com.amazon.kindle.restricted.webservices.grok

class GetGcaMetadataWebViewRequest: GetWebViewRequest("api/gca_metadata") {
    init {
        this.setAdditionalHeaderParameters("Accept", "application/xml")
    }
    override fun getMetric(): RequestMetric = RequestMetric.GET_GCA_METADATA
    override fun getHttpRequestMethod(): String = "GET"
}
