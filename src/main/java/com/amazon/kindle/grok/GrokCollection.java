/*
 * Paged collection whose members are URIs read by index through getURIAt. Size, total count, owner
 * URI, type and the page tokens describe the current page.
 */
package com.amazon.kindle.grok;

public interface GrokCollection extends GrokResource {
    public String getType();

    public String getNextPageToken();

    public String getPrevPageToken();

    public int getTotalCount();

    public int getSize();

    public String getToken();

    public String getResources();

    public String getURIAt(int i);

    public String getOwnerURI();
}
