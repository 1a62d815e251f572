/*
 * Requests the count of a profile's books for one calendar year. The profile goes into the URL
 * path, and the year goes into query parameters spanning January 1 to December 31.
 */
package com.amazon.kindle.restricted.webservices.grok

import java.net.URL

class GetYearInBooksCountRequest(val profileId: String, private val year: String): GrokServiceRequest() {
    override fun getMetric(): RequestMetric {
        return RequestMetric.GET_YEAR_IN_BOOKS_COUNT
    }

    /**
     * Returns null when either the URL or its file part is missing, and $PROFILETYPE gets a fixed
     * value.
     */
    override fun setUrlVariables(uncompleteUrl: URL?): URL? {
        val url = uncompleteUrl ?: return null
        val uncompleteFile = url.file ?: return null
        val uncompleteFilePath = uncompleteFile
                .replace("\$PROFILETYPE", "goodreads")
                .replace("\$PROFILEID", if (profileId.isNotEmpty()) profileId else "")

        return URL(url.protocol, url.host, url.port,
                uncompleteFilePath)
    }

    /**
     * For year 2023 this sends year=2023, start_date=2023-01-01 and end_date=2023-12-31. The year
     * string is used exactly as given.
     */
    override fun getUrlParameters(): MutableMap<String, String>? {
        return mutableMapOf(
            "year" to year,
            "start_date" to "$year-01-01",
            "end_date" to "$year-12-31"
        )
    }

    override fun getHttpRequestMethod(): String {
        return "GET"
    }

    override fun getURLKey(): String {
        return "cmd.grok.getYearInBooksCount"
    }
}
