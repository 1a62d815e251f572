/*
 * List resource with a localized title and description.
 */
package com.amazon.kindle.grok;

import com.amazon.ebook.util.text.LString;

public interface GRList extends GrokResource {
    public LString getTitle();

    public LString getDescription();
}
