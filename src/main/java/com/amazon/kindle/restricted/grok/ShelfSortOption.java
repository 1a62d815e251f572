package com.amazon.kindle.restricted.grok;

/**
 * The orders a shelf's books can be listed in, with the value the shelf list request sends.
 */
public enum ShelfSortOption {
    TITLE("title"), AUTHOR("author"), AVG_RATING("avg_rating"), NUM_RATINGS("num_ratings"),
    DATE_PUBLISHED("date_pub"), PAGE_COUNT("num_pages"), DATE_ADDED("date_added"), DATE_UPDATED("date_updated"),
    YOUR_RATING("rating"), DATE_STARTED("date_started"), DATE_READ("date_read"), ORDER("position"), REVIEW("review");

    private final String serverValue;

    ShelfSortOption(String serverValue) {
        this.serverValue = serverValue;
    }

    public String getServerValue() {
        return serverValue;
    }
}
