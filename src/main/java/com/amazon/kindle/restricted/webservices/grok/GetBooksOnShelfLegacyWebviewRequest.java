/*
 * Builds the relative path of a web-view request for one page of a shelf listing. The constructor
 * checks the inputs and builds the path through constructRequestPath, then hands it to
 * GetWebViewRequest. The profile ID and shelf name are required, and the profile ID and any page
 * token must be numeric. A missing sort option or order falls back to DATE_UPDATED and DESC. The
 * fields keep the raw inputs for the getters. getSortOption and getSortOrder return the server
 * values that go into the path, with defaults applied.
 */
package com.amazon.kindle.restricted.webservices.grok;

import android.net.Uri;

import com.amazon.kindle.apps.util.StringUtils;
import com.amazon.kindle.restricted.grok.ShelfSortOption;
import com.amazon.kindle.restricted.grok.ShelfSortOrder;

public class GetBooksOnShelfLegacyWebviewRequest extends GetWebViewRequest {

    /**
     * Used in place of a null sort option, both in the path and in getSortOption.
     */
    public static final ShelfSortOption DEFAULT_SORT_OPTION = ShelfSortOption.DATE_UPDATED;
    public static final ShelfSortOrder DEFAULT_SORT_ORDER = ShelfSortOrder.DESC;

    /**
     * A null value means no page parameter goes into the path. Otherwise the value has been
     * checked as numeric.
     */
    private final String nextPageToken;
    private final String profileId;
    private final String shelfName;
    private final ShelfSortOption sortOption;
    private final ShelfSortOrder sortOrder;
    private final int perPage;

    public GetBooksOnShelfLegacyWebviewRequest(String profileId, String shelfName, String nextPageToken, ShelfSortOption sortOption,
            ShelfSortOrder sortOrder, int perPage) {
        // The path must be built before the fields are set, because the super call has to come
        // first. Invalid input throws IllegalArgumentException here, so no instance is created.
        super(constructRequestPath(profileId, shelfName, nextPageToken, sortOption, sortOrder, perPage));
        this.profileId = profileId;
        this.shelfName = shelfName;
        this.nextPageToken = nextPageToken;
        this.sortOption = sortOption;
        this.sortOrder = sortOrder;
        this.perPage = perPage;
    }

    /**
     * Returns the server value, so a null option at construction reports the default's value.
     */
    public String getSortOption() {
        return getSortOption(this.sortOption);
    }

    public String getSortOrder() {
        return getSortOrder(this.sortOrder);
    }

    private static String constructRequestPath(String profileId, String shelfName, String nextPageToken, ShelfSortOption sortOption,
            ShelfSortOrder sortOrder, int perPage) {
        // The checks run in this order: null profile ID, null or empty shelf name, non-numeric
        // profile ID, then non-numeric page token. The first failure is the one thrown.
        if (profileId == null) {
            throw new IllegalArgumentException("Profile ID cannot be null");
        }

        if (shelfName == null || shelfName.isEmpty()) {
            throw new IllegalArgumentException("Shelf name cannot be null or empty");
        }

        if (!StringUtils.isNumeric(profileId)) {
            throw new IllegalArgumentException("Profile ID must be an integer");
        }

        if (nextPageToken != null && !StringUtils.isNumeric(nextPageToken)) {
            throw new IllegalArgumentException("Next page token must be an integer");
        }

        // For example, a token of "3" adds "&page=3", and a null token adds nothing.
        String nextPageTokenPath = nextPageToken == null ? "" : String.format("&page=%s", nextPageToken);
        String sortOptionPath = String.format("&sort=%s", getSortOption(sortOption));
        String sortOrderPath = String.format("&order=%s", getSortOrder(sortOrder));
        // perPage is written without any check. For example, 20 gives "&per_page=20".
        String perPagePath = String.format("&per_page=%d", perPage);

        // The shelf name is URL-encoded.
        StringBuilder sb = new StringBuilder("review/list.xml?v=2").append(String.format("&id=%s", profileId)).append(
                String.format("&shelf=%s", Uri.encode(shelfName))).append(nextPageTokenPath).append(perPagePath).append(sortOptionPath).append(
                sortOrderPath);

        // For example, profile "123", shelf "to read", no token and perPage 20 give
        // review/list.xml?v=2&id=123&shelf=to%20read&per_page=20 followed by the sort and order
        // server values. Uri.encode turns the space into %20.
        return sb.toString();
    }

    private static String getSortOption(ShelfSortOption sortOption) {
        // Falls back to DATE_UPDATED when the option is null, then maps it to the string the
        // server expects.
        ShelfSortOption shelfSortOption = sortOption != null ? sortOption : DEFAULT_SORT_OPTION;
        return shelfSortOption.getServerValue();
    }

    private static String getSortOrder(ShelfSortOrder sortOrder) {
        // Falls back to DESC when the order is null, then maps it to its server string.
        ShelfSortOrder shelfSortOrder = sortOrder != null ? sortOrder : DEFAULT_SORT_ORDER;
        return shelfSortOrder.getServerValue();
    }

    /**
     * Gets the request metric associated with this request type
     */
    @Override
    public RequestMetric getMetric() {
        return RequestMetric.GET_BOOKS_ON_SHELF;
    }

    public String getNextPageToken() {
        return this.nextPageToken;
    }

    public int getPerPage() {
        return this.perPage;
    }

    public String getProfileId() {
        return this.profileId;
    }

    public String getShelfName() {
        return this.shelfName;
    }
}
