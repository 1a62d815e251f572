// Stand-in for the device's content management service (CMS) API, which no registry serves:
// this device has no CMS, so a connection always fails and registered callbacks are never called.
package com.amazon.kindle.cms.api;

import android.content.Context;
import android.net.Uri;

public class CMSApi {
    private CMSApi() {
    }

    public static CMSApi instance(Context context) {
        return new CMSApi();
    }

    public void registerCallback(Uri source, Callback callback) {
    }

    public void connect(ConnectionCallback callback) {
        callback.onConnectException(new CommunicationException());
    }

    public interface ConnectionCallback {
        void onConnect(CMSServer server);

        void onConnectException(Throwable t);

        void onDisconnect();
    }
}
