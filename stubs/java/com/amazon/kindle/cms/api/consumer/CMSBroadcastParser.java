// Stand-in for the device's content management service (CMS) API, which no registry serves:
// reads the service's content broadcasts; this device sends none, so nothing reaches the handler.
package com.amazon.kindle.cms.api.consumer;

import android.content.Context;
import android.content.Intent;

import com.amazon.kindle.cms.api.ItemLocation;

public class CMSBroadcastParser {
    public CMSBroadcastParser(DownloadBroadcastHandler handler) {
    }

    public void parse(Context context, Intent intent) throws ContentException {
    }

    public interface DownloadBroadcastHandler {
        void onDownloadUpdate(long cmdId, String bookKey, String contentUri, int size, ItemLocation location);

        void onItemUpdate(long cmdId, String bookKey, UrgentUpdatePayload payload);

        void onItemDelete(long cmdId, String bookKey);

        void onThumbnailChange(long cmdId, String bookKey);

        void onItemAdd(long cmdId, String bookKey);
    }

    public static class UrgentUpdatePayload {
    }
}
