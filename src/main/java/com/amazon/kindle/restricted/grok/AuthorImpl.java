/*
 * Fills an author's fields from the response's JSON object in parseJSON, and the getters then
 * return those stored values. The name and description are JSON objects that
 * GrokResourceUtils.parseLString turns into LString values, while the profile and image links stay
 * plain strings. Either constructor passes its source unchanged to the base class.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Author;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import java.sql.ResultSet;
import org.json.simple.JSONObject;

/**
 * An author: name, profile, photo and description.
 */
public class AuthorImpl extends AbstractGrokResource implements Author {

    private LString mAuthorName;
    private String mAuthorProfileUri;
    private String mAuthorImageUrl;
    private LString mHtmlStrippedDescription;

    public AuthorImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public AuthorImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject o = parseObject();
        // The author_uri goes into the inherited resource URI, so the author is identified through
        // the base class field rather than through a field of its own.
        mURI = (String) o.get("author_uri");
        mAuthorName = GrokResourceUtils.parseLString((JSONObject) o.get("name"));
        mAuthorProfileUri = (String) o.get("profile_uri");
        mAuthorImageUrl = (String) o.get("image_url");
        mHtmlStrippedDescription = GrokResourceUtils.parseLString((JSONObject) o.get("description"));
    }

    public LString getAuthorName() {
        return mAuthorName;
    }

    public String getAuthorProfileUri() {
        return mAuthorProfileUri;
    }

    public String getAuthorImageUrl() {
        return mAuthorImageUrl;
    }

    public LString getHtmlStrippedDescription() {
        return mHtmlStrippedDescription;
    }
}
