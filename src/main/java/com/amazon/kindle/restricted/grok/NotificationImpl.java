/*
 * Turns a response holding a "page" array into a list of NotificationGroup objects. Each entry is
 * handed to the notification group adapter from Adapters.INSTANCE. A missing page array gives an
 * empty list, and an adapter IOException becomes a GrokResourceException.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.Adapters;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.Notification;
import com.amazon.kindle.grok.NotificationGroup;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;

/**
 * A page of notification groups ("page" entries), each read by the notification group adapter.
 */
public class NotificationImpl extends AbstractGrokResource implements Notification {

    private List<NotificationGroup> mPage;

    public NotificationImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public NotificationImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONArray page = (JSONArray) parseObject().get("page");
        // Assigned before the loop, so an adapter failure part way leaves the groups already read
        // in mPage.
        mPage = new ArrayList<NotificationGroup>();
        try {
            for (int i = 0; page != null && i < page.size(); i++) {
                // toString turns each entry back into JSON text, which is what the adapter's
                // fromJson reads.
                mPage.add(Adapters.INSTANCE.getNotificationGroup().fromJson(page.get(i).toString()));
            }
        } catch (IOException e) {
            // String.valueOf turns a null exception message into "null" instead of passing null
            // on.
            throw new GrokResourceException(String.valueOf(e.getMessage()), 1);
        }
    }

    public List<NotificationGroup> getPage() {
        return mPage;
    }
}
