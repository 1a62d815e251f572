/*
 * Requests a profile's year in books data, placing the profile id into the configured URL's path.
 */
package com.amazon.kindle.restricted.webservices.grok

import java.net.URL

class GetYearInBooksRequest(val profileId: String): GrokServiceRequest() {
    override fun getMetric(): RequestMetric {
        return RequestMetric.GET_YEAR_IN_BOOKS
    }

    /**
     * A missing URL or file part gives null. Otherwise $PROFILEID is swapped in, and protocol,
     * host and port are kept.
     */
    override fun setUrlVariables(uncompleteUrl: URL?): URL? {
        val url = uncompleteUrl ?: return null
        val uncompleteFile = url.file ?: return null
        val uncompleteFilePath = uncompleteFile
                .replace("\$PROFILEID", if (profileId.isNotEmpty()) profileId else "")

        return URL(url.protocol, url.host, url.port,
                uncompleteFilePath)
    }

    override fun getHttpRequestMethod(): String {
        return "GET"
    }

    override fun getURLKey(): String {
        return "cmd.grok.getYearInBooks"
    }
}
