package com.amazon.kindle.grok;

import com.amazon.ebook.util.text.LString;

import java.util.List;

/**
 * Represents a Grok Simple Book.
 */
public interface SimpleBook extends GrokResource {
    
    /**
     * The ASIN.
     * 
     * @return The ASIN for the simple book.
     */
    public String getASIN();
    
    /**
     * List of authors
     * 
     * @return List of authors for the simple book.
     * @see LString
     */
    public List getAuthors();
    
    /**
     * The thumbnail URL.
     * 
     * @return The thumbnail URL for the simple book.
     */
    public String getThumbnailURL();
    
    /**
     * The title
     * 
     * @return The title for the simple book.
     * @see LString
     */
    public LString getTitle();
    
}
