/*
 * Parses the server's answer to a URI translation and keeps only its "translated_uri" value.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.TranslatedUri;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import java.sql.ResultSet;
import org.json.simple.JSONObject;

/**
 * A web address translated into the app route it opens.
 */
public class TranslatedUriImpl extends AbstractGrokResource implements TranslatedUri {

    private String mTranslatedUri;

    public TranslatedUriImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public TranslatedUriImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject o = parseObject();
        // Null when the response has no "translated_uri" key, so callers must check for null
        // before opening the route.
        mTranslatedUri = (String) o.get("translated_uri");
    }

    public String getTranslatedUri() {
        return mTranslatedUri;
    }
}
