package com.amazon.kindle.grok;

import java.util.List;

/**
 * Represents a Grok Book List.
 */
public interface SimpleBooks extends GrokCollection {
    
    /**
     * List of SimpleBooks
     * 
     * @return List of {@code SimpleBook} objects for the Simple Books.
     * @see SimpleBook
     */
    public List getSimpleBooks();
    
    /**
     * Number of SimpleBooks in this collection.
     */
    public int getSize();
    
    /**
     * The total number of SimpleBooks available.
     */
    public int getTotalCount();
    
}
