package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.CustomerUri;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * The customer's two URIs read from JSON object text; both stay null when the text holds none.
 */
public class CustomerUriImpl implements CustomerUri {

    private String amazonUri;
    private String goodreadsUri;

    public CustomerUriImpl(String json) {
        Object parsed = json == null ? null : JSONValue.parse(json);
        if (parsed instanceof JSONObject) {
            amazonUri = (String) ((JSONObject) parsed).get("amazon_uri");
            goodreadsUri = (String) ((JSONObject) parsed).get("goodreads_uri");
        }
    }

    public String getAmazonUri() {
        return amazonUri;
    }

    public String getGoodreadsUri() {
        return goodreadsUri;
    }
}
