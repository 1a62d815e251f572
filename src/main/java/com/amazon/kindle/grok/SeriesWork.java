package com.amazon.kindle.grok;

import java.util.List;

/**
 * An ordered list of URIs that represent books in a work from a series.
 */
public interface SeriesWork {
	
	/**
	 * Simple enum indicating the type of books included in the list.
	 */
	public enum SeriesCollectionType {
		/**
		 * List only contains works marked as primary.
		 */
		WORK_PRIMARY, 
		/**
		 * List only contains works NOT marked as primary. (It has no overlap with WORK_PRIMARY.)
		 */
		WORK_SECONDARY, 
		/**
		 * List contains all works.
		 */
		WORK_ALL
	}
	
    /**
     * Returns the size of the series.
     * @return the size of the series.
     */
    public int size();
    
    /**
     * @return A {@code SeriesCollectionType} value indicating which {@code SeriesCollectionType} is returned in the {@code List} of URIs
     */
    public SeriesCollectionType getSeriesType();

	/**
     * Returns the list of series book uris for the series.
	 * @return List of the series book uris for the series.
	 */
	public List<String> getBookUris();
}
