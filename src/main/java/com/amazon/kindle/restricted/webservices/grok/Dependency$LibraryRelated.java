package com.amazon.kindle.restricted.webservices.grok;

/**
 * Marks a request that moves or touches a book across library shelves.
 */
public interface Dependency$LibraryRelated {
    public String getAmazonId();

    public String getDestinationShelf();

    public String getLibraryId();

    public String getSourceShelf();
}
