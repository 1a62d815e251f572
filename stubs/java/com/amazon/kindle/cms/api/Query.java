// Stand-in for the device's content management service (CMS) API, which no registry serves:
// a read of the service's libraries.
package com.amazon.kindle.cms.api;

public interface Query {
    void queryLibrary(LibraryType library, ContentReader<? extends Item> reader, QueryFilter filter) throws CommunicationException;

    Item queryItem(String producerId, String library) throws CommunicationException;

    void close() throws CommunicationException;
}
