/*
 * Holds a numeric rating whose URI is always rebuilt from the number, so the URI and the value
 * stay in step. It can be built from a rating URI, from JSON, or by the base class from a service
 * response or stored row. isFresh always reports true.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.MutableRating;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.Date;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class MutableRatingImpl extends AbstractGrokResource implements MutableRating
{
    private int mRating;
    
    /********************************
     * Constructor
     ********************************/
    public MutableRatingImpl(String ratingURI) 
    {
        // The id part of the URI must be a decimal integer; otherwise an unchecked
        // NumberFormatException escapes the constructor.
        mRating = Integer.parseInt (GrokResourceUtils.parseIdFromURI(ratingURI));
        // The URI is regenerated from the parsed number instead of keeping the argument, which
        // gives every rating one URI form.
        mURI = GrokResourceUtils.getRatingURI(mRating);
        mReceiveTime = new Date();
    }
    
    public MutableRatingImpl(JSONObject json) throws GrokResourceException
    {
        parse(json);
    }
    
    public MutableRatingImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException
    {
        super(request, response);
    }
    
    public MutableRatingImpl(ResultSet rs) throws GrokResourceException
    {
        super(rs);
    }
    
    /********************************
     * Interface Getters
     ********************************/
    public int getRating() { return mRating; }
    
    /********************************
     * Interface Setters
     ********************************/
    public void setRating(int rating) { mRating = rating; mURI = GrokResourceUtils.getRatingURI(mRating); }
    
    public GrokResource getMutable() { return this; }

    /********************************
     * JSON Entries
     ********************************/
    @Override
    protected void parseJSON() throws GrokResourceException
    {
        parse((JSONObject)JSONValue.parse(mJSON));
    }

    public boolean isFresh()
    {
        return true;
    }
    
    private void parse(JSONObject json) throws GrokResourceException {
        if(json == null) throw new GrokResourceException("null comment JSON", 1);
        Long value = (Long)json.get("rating");
        // A missing "rating" becomes 0, and the URI for rating 0 is built.
        mRating = (value==null) ? 0 : value.intValue();
        mURI = GrokResourceUtils.getRatingURI(mRating);
    }
}
