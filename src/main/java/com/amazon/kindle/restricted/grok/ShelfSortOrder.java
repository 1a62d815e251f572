/*
 * The directions a shelf listing can be sorted in, each with the one-letter code sent to the
 * server.
 */
package com.amazon.kindle.restricted.grok;

public enum ShelfSortOrder {
    ASC("a"), DESC("d");

    private final String serverValue;

    ShelfSortOrder(String serverValue) {
        this.serverValue = serverValue;
    }

    public String getServerValue() {
        return serverValue;
    }
}
