package com.amazon.kindle.restricted.webservices.grok

import java.net.URL

/**
 * Request object for sending GET requests to the Grok getAnnualChallenges endpoint
 * @property year [String] Year for which the challenge data is being fetched
 */
class GetAnnualChallengesRequest(val year: String) : GrokServiceRequest() {

    override fun getMetric(): RequestMetric {
        return RequestMetric.GET_ANNUAL_CHALLENGES
    }

    /**
     * Returns null when there is no URL or file part, and the caller gets no request URL.
     */
    override fun setUrlVariables(uncompleteUrl: URL?): URL? {
        val url = uncompleteUrl ?: return null
        val uncompleteFile = url.file ?: return null
        // Replaces every "$YEAR" in the path with the given year, so "2023" turns
        // /challenges/$YEAR into /challenges/2023.
        val uncompleteFilePath = uncompleteFile.replace("\$YEAR", year)

        // Rebuilding from protocol, host, port and file keeps any query string, since URL.file
        // includes it.
        return URL(url.protocol, url.host, url.port,
                uncompleteFilePath)
    }

    override fun getHttpRequestMethod(): String {
        return "GET"
    }

    override fun getURLKey(): String {
        return "cmd.grok.getAnnualChallenges"
    }
}
