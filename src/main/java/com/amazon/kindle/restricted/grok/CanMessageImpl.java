/*
 * Keeps the raw can_message string from the response and turns it into a MessageAvailability only
 * when canMessage is called.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.CanMessage;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import java.sql.ResultSet;

import org.json.simple.JSONObject;

/**
 * Whether the viewer may send a message to a profile.
 */
public class CanMessageImpl extends AbstractGrokResource implements CanMessage {

    private String mCanMessage;

    public CanMessageImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public CanMessageImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject o = parseObject();
        mCanMessage = (String) o.get("can_message");

    }

    public MessageAvailability canMessage() {
        // The conversion runs on every call, so the answer always follows the stored string. What
        // a null or unknown string maps to is decided by MessageAvailability.getAvailability.
        return MessageAvailability.getAvailability(mCanMessage);
    }
}
