/*
 * One page of a list's books plus the token for the next page.
 */
package com.amazon.kindle.grok;

import java.util.List;

public interface GRListBooks extends GrokResource {
    public List getBooks();

    public String getNextPageToken();
}
