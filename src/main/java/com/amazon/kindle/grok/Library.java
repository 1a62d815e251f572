/*
 * Collection of books keyed by URI, reporting per book whether it is present, its star rating and
 * its shelf name.
 */
package com.amazon.kindle.grok;

public interface Library extends GrokCollection {
    public boolean containsURI( String bookURI );
    public int getStarRating( String bookURI );
    public String getShelf( String bookURI );
}
