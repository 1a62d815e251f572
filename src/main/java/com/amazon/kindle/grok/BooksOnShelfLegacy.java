/*
 * One page of books on a shelf, held as BookOnShelfLegacy entries, with a token for fetching the
 * next page.
 */
package com.amazon.kindle.grok;

import java.util.Date;
import java.util.List;

public interface BooksOnShelfLegacy extends GrokResource {
    public List getBooksOnShelf();
    
    public String getNextPageToken();
    
    /**
     * Per-book shelf entry with title, image, review, publication day, month and year as separate
     * ints, exclusive shelf name and four dates; only the user rating has a setter.
     */
    public interface BookOnShelfLegacy {
        public String getBookUri();
        public String getImageUrl();
        public String getTitle();
        public String getReview();
        public int getUserRating();
        public void setUserRating(int rating);
        
        public int getPublicationDay();
        public int getPublicationMonth();
        public int getPublicationYear();
        
        public String getExclusiveShelfName();
        
        public Date getDateAdded();
        public Date getDateFinished();
        public Date getDateStarted();
        public Date getDateUpdated();
    }

}
