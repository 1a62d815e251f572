package com.amazon.kindle.restricted.webservices.grok

/**
 * Name and flags go into the query unescaped, so a name with & or spaces changes the query.
 */
class PostShelfLegacyWebViewRequest(
    shelfName: String,
    exclusiveFlag: Boolean,
    sortableFlag: Boolean,
    featuredFlag: Boolean,
    override val profileId: String
) : GetWebViewRequest(
    "user_shelves.xml?user_shelf[name]=$shelfName&user_shelf[exclusive_flag]=$exclusiveFlag" +
        "&user_shelf[sortable_flag]=$sortableFlag&user_shelf[featured]=$featuredFlag"
), ProfileProvidingRequest {
    /**
     * Shorthand for a shelf that is neither sortable nor featured.
     */
    constructor(shelfName: String, exclusiveFlag: Boolean, profileId: String) :
        this(shelfName, exclusiveFlag, false, false, profileId)

    override fun getMetric(): RequestMetric = RequestMetric.POST_SHELF
    override fun getHttpRequestMethod(): String = "POST"
}
