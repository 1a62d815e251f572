/*
 * Stores the message_uri string from the response's JSON object in parseJSON and returns it from
 * getMessageUri.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.MessageThreadReply;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import java.sql.ResultSet;
import org.json.simple.JSONObject;

/**
 * The message a reply to a thread created.
 */
public class MessageThreadReplyImpl extends AbstractGrokResource implements MessageThreadReply {

    private String mMessageUri;

    /**
     * The object is built from a live request and response or, through the other constructor, from
     * a stored ResultSet row, and both go straight to the base class.
     */
    public MessageThreadReplyImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public MessageThreadReplyImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject o = parseObject();
        mMessageUri = (String) o.get("message_uri");
    }

    public String getMessageUri() {
        return mMessageUri;
    }
}
