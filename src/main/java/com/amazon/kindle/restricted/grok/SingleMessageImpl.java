/*
 * Parses one message of a thread, from a response or a stored row, into its URI, creation time,
 * body, sender URI and read status. The read status is kept as the raw server string and is mapped
 * to a ReadStatus on each getReadStatus call.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.SingleMessage;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import java.sql.ResultSet;
import java.util.Date;
import org.json.simple.JSONObject;

/**
 * One message of a thread.
 */
public class SingleMessageImpl extends AbstractGrokResource implements SingleMessage {

    private Date mCreatedAt;
    private LString mBody;
    private String mSenderUri;

    /**
     * Kept as the server's string; getReadStatus converts it on each call, so an unknown value is
     * left to ReadStatus.getStatus to handle.
     */
    private String mReadStatus;

    public SingleMessageImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public SingleMessageImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject o = parseObject();
        mReadStatus = (String) o.get("read_status");
        mURI = (String) o.get("message_uri");
        mCreatedAt = toDate(o.get("created_at"));
        // The body is read as a localized string from the "body" object, not as plain text.
        mBody = GrokResourceUtils.parseLString((JSONObject) o.get("body"));
        mSenderUri = (String) o.get("sender_uri");
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public LString getBody() {
        return mBody;
    }

    public String getSenderUri() {
        return mSenderUri;
    }

    public ReadStatus getReadStatus() {
        return ReadStatus.getStatus(mReadStatus);
    }
}
