/*
 * Reads the unread_thread_count number from the response's JSON object into an int for
 * getUnreadThreadCount.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.platform.MessageStatistic;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import java.sql.ResultSet;
import org.json.simple.JSONObject;

/**
 * How many message threads of a profile are unread.
 */
public class MessageStatisticImpl extends AbstractGrokResource implements MessageStatistic {

    private int mUnreadThreadCount;

    public MessageStatisticImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public MessageStatisticImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject o = parseObject();
        // The inherited toLong gives a long, and the cast keeps its low 32 bits. Values up to
        // Integer.MAX_VALUE, such as 5, pass through unchanged, while larger ones wrap.
        mUnreadThreadCount = (int) toLong(o.get("unread_thread_count"));
    }

    public int getUnreadThreadCount() {
        return mUnreadThreadCount;
    }
}
