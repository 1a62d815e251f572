// Stand-in for the device's content management service (CMS) API, which no registry serves:
// where an item's content is.
package com.amazon.kindle.cms.api;

public enum ItemLocation {
    CLOUD_DOWNLOADABLE, DOWNLOADING_ACTIVE, DOWNLOADING_ERROR_FAILED, LOCAL;

    public boolean isInCloud() {
        return this == CLOUD_DOWNLOADABLE || this == DOWNLOADING_ERROR_FAILED;
    }

    public boolean isLocal() {
        return this == LOCAL;
    }

    public boolean isDownloading() {
        return this == DOWNLOADING_ACTIVE;
    }
}
