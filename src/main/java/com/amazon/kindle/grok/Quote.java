/*
 * Quote text with author name and links to its book and highlight.
 */
package com.amazon.kindle.grok;

import com.amazon.ebook.util.text.LString;

public interface Quote extends GrokTextResource {
    public LString getAuthorName();
    public String getBookURI();
    public String getHighlightURI();
}
