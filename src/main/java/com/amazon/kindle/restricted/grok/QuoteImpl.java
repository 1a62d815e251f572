/*
 * Exposes a quote as a Quote by forwarding the author name, book and highlight URIs, text, and
 * every cache-state and parse call to one MutableQuoteImpl. The inner object is created from a
 * parsed JSON object, a service request and response, or a database ResultSet, and later parse
 * calls refill it in place. getMutable returns that same instance, so this view and any caller
 * holding the mutable object always see the same values.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.Quote;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.Date;

import org.json.simple.JSONObject;

public class QuoteImpl implements Quote
{
    /**
     * Assigned once by a constructor; every method here reads or updates it and nothing else.
     */
    private MutableQuoteImpl mImpl;

    /**
     * Accepts a quote already parsed into a JSON object rather than raw text.
     */
    public QuoteImpl(JSONObject jsonObject) throws GrokResourceException
    {
        mImpl = new MutableQuoteImpl(jsonObject);
    }

    public QuoteImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException
    {
        mImpl = new MutableQuoteImpl(request, response);
    }

    public QuoteImpl(ResultSet rs) throws GrokResourceException
    {
        mImpl = new MutableQuoteImpl(rs);
    }

    // calls down to MutableQuoteImpl

    @Override
    public LString getAuthorName() {
        // Author name and text are LString values passed through exactly as the inner object
        // returns them.
        return mImpl.getAuthorName();
    }

    @Override
    public String getBookURI() {
        return mImpl.getBookURI();
    }

    @Override
    public String getHighlightURI() {
        return mImpl.getHighlightURI();
    }

    @Override
    public LString getText() {
        return mImpl.getText();
    }

    // calls down to GrokResource impl

    @Override
    public String getAssetLocation() {
        return mImpl.getAssetLocation();
    }

    @Override
    public String getETag() {
        return mImpl.getETag();
    }

    @Override
    public String getJSON() {
        return mImpl.getJSON();
    }

    @Override
    public String getKey() {
        return mImpl.getKey();
    }

    @Override
    public Date getLastAccessTime() {
        return mImpl.getLastAccessTime();
    }

    @Override
    public String getLastModified() {
        return mImpl.getLastModified();
    }

    @Override
    public long getMaxAge() {
        return mImpl.getMaxAge();
    }

    @Override
    public String getProperties() {
        return mImpl.getProperties();
    }

    @Override
    public Date getReceivedTime() {
        return mImpl.getReceivedTime();
    }

    @Override
    public String[] getSupportingURIs() {
        return mImpl.getSupportingURIs();
    }

    @Override
    public String getURI() {
        return mImpl.getURI();
    }

    @Override
    public boolean isDirty() {
        return mImpl.isDirty();
    }

    @Override
    public boolean isFresh() {
        return mImpl.isFresh();
    }

    @Override
    public void parse(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        mImpl.parse(request, response);
    }

    @Override
    public void parse(ResultSet resultSet) throws GrokResourceException {
        // Refreshes the existing inner object from a row instead of replacing it.
        mImpl.parse(resultSet);
    }

    @Override
    public void setDirty(boolean dirty) {
        mImpl.setDirty(dirty);
    }

    @Override
    public void touch() {
        mImpl.touch();
    }

	@Override
	public GrokResource getMutable() {
		// Returns the internal instance itself, so changes made through it appear here as well.
		return mImpl;
	}
}
