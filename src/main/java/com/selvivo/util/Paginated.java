package com.selvivo.util;

import java.util.List;

/**
 * One page of results, plus a token for fetching the page after it.
 */
public class Paginated<T> {
    private final List<T> list;
    private final String nextPageStartAfter;

    /**
     * Construct wrapper object. The list should never be null. The pageStartAfter may be
     * null.
     */
    public Paginated(final List<T> list, final String nextPageStartAfter) {
        if (list == null) {
            throw new IllegalArgumentException("list should never be null");
        }
        this.list = list;
        // Empty and null tokens both mean no next page, so callers only need to check for null.
        if (nextPageStartAfter == null || nextPageStartAfter.isEmpty()) {
            // Convert empty string to null
            this.nextPageStartAfter = null;
        } else {
            this.nextPageStartAfter = nextPageStartAfter;
        }
    }

    /**
     * Returns a list of items for this page. May be empty but not null
     */
    public List<T> getList() {
        return list;
    }

    /**
     * Returns the next pageToken string. Null if there are no more pages
     */
    public String getNextPageStartAfter() {
        return nextPageStartAfter;
    }
}
