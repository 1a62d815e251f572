/*
 * Models a book recommendation sent from one profile to another, with an optional message stored
 * as mText and a status string. It is built from a JSON object, or by the base class from a
 * service response or stored row. Both JSON paths share parse.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.MutableRecommendation;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class MutableRecommendationImpl extends AbstractGrokTextResource implements MutableRecommendation
{
    private String mBookURI;
    private String mFromURI;
    private String mStatus;
    private String mToURI;

    /**
     * Fills the fields straight from an already decoded object.
     */
    public MutableRecommendationImpl(JSONObject json) throws GrokResourceException {
        parse(json);
    }
    public MutableRecommendationImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException
    {
        super(request, response);
    }
    public MutableRecommendationImpl(ResultSet rs) throws GrokResourceException
    {
        super(rs);
    }
    
    public String getBookURI() {
        return mBookURI;
    }

    public String getFromURI() {
        return mFromURI;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getToURI() {
        return mToURI;
    }

    public void setBookURI(String bookURI) {
        mBookURI = bookURI;
    }

    public void setFromURI(String fromURI) {
        mFromURI = fromURI;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public void setToURI(String toURI) {
        mToURI = toURI;
    }
    
    public GrokResource getMutable() { return this; }
    
    /********************************
     * JSON Entries
     ********************************/
    @Override
    protected void parseJSON() throws GrokResourceException
    {
        parse((JSONObject)JSONValue.parse(mJSON));
    }
    
    private void parse(JSONObject json) throws GrokResourceException {
        if(json == null) throw new GrokResourceException("null comment JSON", 1);
        mBookURI = (String)json.get("book_uri");
        mFromURI = (String)json.get("from_uri");
        // The "message" object becomes the localized text kept by the base text resource.
        mText = GrokResourceUtils.parseLString((JSONObject)json.get("message"));
        mURI = (String)json.get("recommendation_uri");
        mStatus = (String)json.get("status");
        mToURI = (String)json.get("to_uri");
        
        // Only the book, sender and recipient URIs are passed to validate. The recommendation URI,
        // status and message may be absent.
        validate(new Object[] {mBookURI, mFromURI, mToURI});
    }

}
