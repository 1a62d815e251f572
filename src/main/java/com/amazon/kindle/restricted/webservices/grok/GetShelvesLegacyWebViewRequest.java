package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.kindle.apps.util.StringUtils;

/**
 * Constructs a WebView request to get shelves of a profile from the legacy Goodreads endpoint.
 */
public class GetShelvesLegacyWebViewRequest extends GetWebViewRequest {

    /** For legacy compatibility */
    private final String legacyProfileId;
    /** For legacy compatibility */
    private final String nextPageToken;

    /**
     * Constructor.
     * 
     * @param legacyProfileId legacy int style profile id. Must be provided.
     * @param nextPageToken Optional parameter required for paging the request.
     * 
     * @throws IllegalArgumentException if nextPageToken and/or legacyProfileId is not numeric.
     * @throws IllegalArgumentException if legacyProfileId is null.
     */
    public GetShelvesLegacyWebViewRequest(String legacyProfileId, String nextPageToken) {
        // The superclass call has to come first, so the URL string is built before any validation.
        // A null id is therefore concatenated as "null" before the exception below is thrown.
        super(GetShelvesLegacyWebViewRequest.generateUrl(legacyProfileId, nextPageToken));
        
        this.legacyProfileId = legacyProfileId;
        this.nextPageToken = nextPageToken;
        
        // Validate inputs before making the request
        if (legacyProfileId == null) {
            throw new IllegalArgumentException("Profile ID cannot be null");
        } else if (!StringUtils.isNumeric(legacyProfileId)) {
            throw new IllegalArgumentException("Profile ID must be an integer");
        } else if ((nextPageToken != null) && !StringUtils.isNumeric(nextPageToken)) {
            throw new IllegalArgumentException("Next page token must be an integer");
        }
    }

    @Override
    public RequestMetric getMetric() {
        return RequestMetric.GET_SHELVES;
    }

    /**
     * @return the legacy profile id
     */
    public String getLegacyProfileId() {
        return this.legacyProfileId;
    }

    /**
     * @return nextPageToken Optional parameter required for paging the request.
     */
    public String getNextPageToken() {
        return this.nextPageToken;
    }

    /**
     * Static helper method to generate the Url for goodreads legacy getShelves request endpoint.
     * 
     * @param legacyProfileId
     * @param nextPageToken Optional parameter required for paging the request.
     * @return The legacy goodreads get shelves Url
     */
    private static String generateUrl(String legacyProfileId, String nextPageToken) {
        // With id "42" and token "3" this gives "shelf/list.xml?&user_id=42&page=3". A null token
        // leaves the page parameter out.
        return "shelf/list.xml" + "?&user_id=" + legacyProfileId + (nextPageToken == null ? "" : "&page=" + nextPageToken);
    }

}
