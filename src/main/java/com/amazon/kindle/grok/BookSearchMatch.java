package com.amazon.kindle.grok;

import com.amazon.ebook.util.text.LString;

public interface BookSearchMatch
{
    /**
     * @return the URI for this search result.
     */
    String getURI();

    /**
     * @return The title as in this search match
     */
    LString getTitle();

    LString[] getAuthors();

    String getRefToken();
    String getISBN();
}
