// Stand-in for the device's content management service (CMS) API, which no registry serves:
// a change to a content source's items.
package com.amazon.kindle.cms.api;

import android.net.Uri;

public interface Update {
    void deleteItem(String userId, Uri library, String id) throws CommunicationException;

    void updateItem(Item item) throws CommunicationException;

    void close() throws CommunicationException;
}
