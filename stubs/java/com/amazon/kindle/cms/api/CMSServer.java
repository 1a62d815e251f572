// Stand-in for the device's content management service (CMS) API, which no registry serves:
// a connection to the service.
package com.amazon.kindle.cms.api;

import android.net.Uri;

public interface CMSServer {
    boolean isSyncNeeded(Uri source) throws CommunicationException;

    Query beginQuery() throws CommunicationException;

    Update beginUpdate(Uri source) throws CommunicationException;

    void disconnect();
}
