/*
 * Resource that exposes the year to display, as a long.
 */
package com.amazon.kindle.grok;

public interface YearInBooks extends GrokResource {
    public long getDisplayYear();
}
