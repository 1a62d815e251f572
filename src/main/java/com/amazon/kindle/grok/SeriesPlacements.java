/*
 * Collection of series placements as a typed list, with total count and size.
 */
package com.amazon.kindle.grok;

import java.util.List;

public interface SeriesPlacements extends GrokCollection {
    public List<SeriesPlacement> getSeriesPlacements() ;

    public int getTotalCount() ;

    public int getSize() ;
}
