// Stand-in for the device's content management service (CMS) API, which no registry serves:
// what a content source answers to the service.
package com.amazon.kindle.cms.api;

import android.net.Uri;

public interface Callback {
    void sync(CMSServer server, Uri source);

    Result execute(CMSServer server, Uri source, Uri library, String documentId, String actionUrn);

    enum Result { Success, NotImplemented }
}
