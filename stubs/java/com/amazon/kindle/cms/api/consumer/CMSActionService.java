// Stand-in for the device's content management service (CMS) API, which no registry serves:
// the action service runs verbs on items; there is none here, so a connection always fails.
package com.amazon.kindle.cms.api.consumer;

import android.content.Context;

import com.amazon.kindle.cms.api.CommunicationException;

public class CMSActionService {
    private CMSActionService() {
    }

    public static void connect(Context context, ConnectionCallback callback) throws ContentException {
        callback.onConnectException(new CommunicationException());
    }

    public void execVerb(String verb, String consumerId) throws CommunicationException {
    }

    public void disconnect() {
    }

    public interface ConnectionCallback {
        void onConnect(CMSActionService service);

        void onConnectException(Throwable t);

        void onDisconnect();
    }
}
