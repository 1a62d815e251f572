/*
 * Reads the invite_url field from the response's JSON object in parseJSON and returns it unchanged
 * from getInviteUrl.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.InviteMetadata;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import java.sql.ResultSet;
import org.json.simple.JSONObject;

/**
 * The link an invitation to join carries.
 */
public class InviteMetadataImpl extends AbstractGrokResource implements InviteMetadata {

    private String mInviteUrl;

    /**
     * The object is built from a live response or, through the other constructor, from a stored
     * ResultSet row, and both go straight to the base class.
     */
    public InviteMetadataImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public InviteMetadataImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject o = parseObject();
        // A missing key leaves the URL null, and a value that is not a string makes the cast throw
        // ClassCastException.
        mInviteUrl = (String) o.get("invite_url");
    }

    public String getInviteUrl() {
        return mInviteUrl;
    }
}
