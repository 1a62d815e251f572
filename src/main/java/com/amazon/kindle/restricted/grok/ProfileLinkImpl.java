/*
 * Holds the two profile links read from JSON object text: the constructor parses once, and the
 * getters return the stored strings, which stay null when a key is absent or parsing yields
 * nothing.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.ProfileLink;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ProfileLinkImpl implements ProfileLink
{
    private String amazonUri;
    private String goodreadsUri;

    public ProfileLinkImpl(String json) throws GrokResourceException
    {
        parseJSON(json);
    }

    @Override
    public String getAmazonUri()
    {
        return amazonUri;
    }

    @Override
    public String getGoodreadsUri()
    {
        return goodreadsUri;
    }

    public GrokResource getMutable()
    {
        // not implemented
        return null;
    }

    protected void parseJSON(String jsonText) throws GrokResourceException
    {
        // A top-level value that is not a JSON object fails this cast with ClassCastException; a
        // null result leaves both fields null.
        JSONObject jsonProfileLink = (JSONObject) JSONValue.parse(jsonText);
        if (null != jsonProfileLink) {
            amazonUri = (String) jsonProfileLink.get("amazon_uri");
            // A key whose value is not a string also fails its cast, so both keys must hold
            // strings or be absent.
            goodreadsUri = (String) jsonProfileLink.get("goodreads_uri");
        }
    }
}
