/*
 * Parses a recommendation from JSON. The message goes into the inherited text field, and the book,
 * sender, receiver and status are kept as plain strings. Unlike the quote and note classes,
 * parseJSON calls no validate, so a body without recommendation_uri leaves mURI null.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import com.amazon.kindle.grok.RecommendationFromPerson;

/**
 * A book one person recommended to another, with the message and its status.
 */
public class MutableRecommendationFromPersonImpl extends AbstractGrokTextResource implements RecommendationFromPerson {

    private String bookURI;
    private String fromURI;
    private String toURI;
    private String status;

    /**
     * Serialises the given object into mJSON and parses it, the same path the request constructor
     * ends in.
     */
    public MutableRecommendationFromPersonImpl(JSONObject obj) throws GrokResourceException {
        mJSON = obj.toJSONString();
        parseJSON();
    }

    public MutableRecommendationFromPersonImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public MutableRecommendationFromPersonImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject obj = (JSONObject) JSONValue.parse(mJSON);
        if (obj == null) {
            throw new GrokResourceException("null recommendation JSON", 1);
        }
        // Each key is read as it is: an absent key gives null, and a non-string value fails the
        // String cast.
        mURI = (String) obj.get("recommendation_uri");
        mText = GrokResourceUtils.parseLString((JSONObject) obj.get("text"));
        bookURI = (String) obj.get("book_uri");
        fromURI = (String) obj.get("from_uri");
        toURI = (String) obj.get("to_uri");
        // The status is kept as the raw server string, with no mapping to a fixed set of values.
        status = (String) obj.get("status");
    }

    public GrokResource getMutable() {
        return this;
    }

    public String getBookURI() {
        return bookURI;
    }

    public String getFromURI() {
        return fromURI;
    }

    public String getToURI() {
        return toURI;
    }

    public String getStatus() {
        return status;
    }
}
