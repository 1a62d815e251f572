package com.amazon.kindle.restricted.webservices.grok

/**
 * Fetches the Discover page's featured content (JSON) from the legacy site.
 */
class GetFeaturedContentLegacyWebViewRequest : GetWebViewRequest("api/featured_content.json")
