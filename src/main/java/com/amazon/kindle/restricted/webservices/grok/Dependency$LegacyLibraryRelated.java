package com.amazon.kindle.restricted.webservices.grok;

/**
 * Marks a request tied to a book in a legacy library, exposing its ids.
 */
public interface Dependency$LegacyLibraryRelated {
    public String getBookId();
    public String getLegacyBookId();
    public String getLibraryId();
    public String getProfileId();
}
