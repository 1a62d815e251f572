/*
 * Parses a quote from JSON into its text, author, book and highlight. The text goes into the
 * inherited mText and the author name into an LString, both through
 * GrokResourceUtils.parseLString. The three URIs are taken as plain strings.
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

import com.amazon.kindle.grok.Quote;
import com.amazon.ebook.util.text.LString;

/**
 * A quote from a book: its text, author name, book and the highlight it was taken from.
 */
public class MutableQuoteImpl extends AbstractGrokTextResource implements Quote {

    private LString authorName;
    private String bookURI;
    private String highlightURI;

    /**
     * Builds from an object already in memory by serialising it into mJSON and parsing it; this
     * path leaves mReceiveTime unset.
     */
    public MutableQuoteImpl(JSONObject obj) throws GrokResourceException {
        mJSON = obj.toJSONString();
        parseJSON();
    }

    public MutableQuoteImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public MutableQuoteImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject obj = (JSONObject) JSONValue.parse(mJSON);
        if (obj == null) {
            throw new GrokResourceException("null quote JSON", 1);
        }
        // A missing key leaves its field null, and a non-string value fails the String cast.
        mURI = (String) obj.get("quote_uri");
        mText = GrokResourceUtils.parseLString((JSONObject) obj.get("text"));
        authorName = GrokResourceUtils.parseLString((JSONObject) obj.get("author_name"));
        bookURI = (String) obj.get("book_uri");
        highlightURI = (String) obj.get("highlight_uri");
        // The quote URI is checked last, after all other fields have been read.
        validate(mURI);
    }

    public GrokResource getMutable() {
        return this;
    }

    public LString getAuthorName() {
        return authorName;
    }

    public String getBookURI() {
        return bookURI;
    }

    public String getHighlightURI() {
        return highlightURI;
    }
}
