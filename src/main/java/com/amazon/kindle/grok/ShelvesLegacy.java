package com.amazon.kindle.grok;

import java.util.List;

/**
 * A listing of shelves.
 */
public interface ShelvesLegacy extends GrokResource {
    /**
     * Returns the shelves of the current page; the element type is not fixed by this declaration.
     */
    public List getShelves();
    /**
     * Token for requesting the following page of shelves.
     */
    public String getNextPageToken();
    
    /**
     * Represents a shelf listing shelf properties.
     */
    public interface ShelfLegacy {
        
        /**
         * Shelf identifier.
         */
        public String getShelfId();
        
        /**
         * Shelf name.
         */
        public String getName();
        
        /**
         * True if the shelf is exclusive.
         */
        public boolean isExclusive();
        
        /**
         * The number of books contained in the shelf.
         */
        public int getBookCount();
    }
}
