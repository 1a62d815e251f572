/*
 * Author resource with a localized name, profile URI, image URL and a description with HTML
 * stripped.
 */
package com.amazon.kindle.grok;

import com.amazon.ebook.util.text.LString;

public interface Author extends GrokResource {
    public LString getAuthorName();

    public String getAuthorProfileUri();

    public String getAuthorImageUrl();
    
    public LString getHtmlStrippedDescription();
}
