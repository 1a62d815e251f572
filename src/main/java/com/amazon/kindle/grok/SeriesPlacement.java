/*
 * A series id paired with a placement string within that series.
 */
package com.amazon.kindle.grok;

public interface SeriesPlacement {
    public String getSeriesId();
    public String getPlacement();
}
