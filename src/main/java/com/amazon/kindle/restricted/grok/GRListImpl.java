/*
 * Fills a book list's URI, title and description from the response's JSON object in parseJSON. The
 * URI goes into the inherited mURI from list_uri, while the title and description are JSON objects
 * turned into LString values. Either constructor passes its source straight to the base class.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.GRList;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import java.sql.ResultSet;
import org.json.simple.JSONObject;

/**
 * A book list: title and description.
 */
public class GRListImpl extends AbstractGrokResource implements GRList {

    private LString mTitle;
    private LString mDescription;

    public GRListImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public GRListImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject o = parseObject();
        mURI = (String) o.get("list_uri");
        // A missing title or description key hands null to parseLString, and that method decides
        // the result.
        mTitle = GrokResourceUtils.parseLString((JSONObject) o.get("title"));
        mDescription = GrokResourceUtils.parseLString((JSONObject) o.get("description"));
    }

    public LString getTitle() {
        return mTitle;
    }

    public LString getDescription() {
        return mDescription;
    }
}
