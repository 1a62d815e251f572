/*
 * Shelf entry for a book: book URI, a settable shelf name, star rating and review URI.
 */
package com.amazon.kindle.grok;

public interface LibraryBook extends GrokResource {
    public String getBookURI();

    public void setShelfName(String newName);

    public String getShelfName();
    
    public int getStarRating();
    public String getReviewURI();
}
