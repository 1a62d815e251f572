/*
 * Declares a collection of booklets, each a small subset of metadata about one purchasable title:
 * its ID, authors, cover image URL and localized title. Implementations expose the whole set
 * through getBooklets. Each Booklet is itself a GrokResource, so it also carries its own URI
 * alongside these fields.
 */
package com.amazon.kindle.grok;

import com.amazon.ebook.util.text.LString;

import java.util.List;

/**
 * Representation of a collection of subsets of info / metadata for
 * Kindle-purchasable content
 * 
 * @see com.amazon.kindle.grok.Booklets.Booklet
 */
public interface Booklets extends GrokCollection
{

    /**
     * Returns the booklets in the order the implementation parsed them; BookletsImpl gives a
     * read-only view.
     */
    public List<Booklet> getBooklets();

    /**
     * Subset of info / metadata for a piece of Kindle-purchasable content
     */
    public interface Booklet extends GrokResource
    {

        /**
         * Kindle-purchasable (language-specific) ID
         */
        public String getASIN();

        /**
         * Authors of content
         */
        public List<LString> getAuthors();

        /**
         * Cover art for content
         */
        public String getThumbnailURL();

        /**
         * (Localized) title for content
         */
        public LString getTitle();

    }

}
