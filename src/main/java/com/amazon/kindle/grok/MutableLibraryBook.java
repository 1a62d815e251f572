/*
 * Writable LibraryBook; the one operation it adds sets the star rating.
 */
package com.amazon.kindle.grok;

public interface MutableLibraryBook extends LibraryBook {
    public void setStarRating(int rating);
}
