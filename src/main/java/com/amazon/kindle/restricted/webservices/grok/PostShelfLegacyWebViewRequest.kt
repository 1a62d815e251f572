/*
 * Webview POST request to the user shelves path that carries a new shelf's name and flags in the
 * query. Spaces in the name become %20, so To Read is sent as To%20Read.
 */
package com.amazon.kindle.restricted.webservices.grok

import java.net.URLEncoder

/**
 * The name is URL-encoded into the query; the flags go in as-is.
 */
class PostShelfLegacyWebViewRequest(
    shelfName: String,
    exclusiveFlag: Boolean,
    sortableFlag: Boolean,
    featuredFlag: Boolean,
    override val profileId: String
) : GetWebViewRequest(
    "user_shelves.xml?user_shelf[name]=${URLEncoder.encode(shelfName, "UTF-8").replace("+", "%20")}" +
        "&user_shelf[exclusive_flag]=$exclusiveFlag" +
        "&user_shelf[sortable_flag]=$sortableFlag&user_shelf[featured]=$featuredFlag"
), ProfileProvidingRequest {
    /**
     * Shorter form that sends the sortable and featured flags as false.
     */
    constructor(shelfName: String, exclusiveFlag: Boolean, profileId: String) :
        this(shelfName, exclusiveFlag, false, false, profileId)

    override fun getMetric(): RequestMetric = RequestMetric.POST_SHELF
    override fun getHttpRequestMethod(): String = "POST"
}
