/*
 * Wraps a MutableProgressImpl behind the Progress interface, forwarding the numerator,
 * denominator, position URI, type and every cache-state or parse call to it. Four constructors
 * choose where the inner object's data comes from: an asset location string, an already-parsed
 * JSON object, a service request and response, or a database ResultSet. All reads and parses go to
 * one inner instance, which getMutable exposes directly, so a parse through either object is seen
 * through both.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.Progress;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.Date;

import org.json.simple.JSONObject;

public class ProgressImpl implements Progress
{
    /**
     * Shared with callers of getMutable; set exactly once by whichever constructor ran.
     */
    private MutableProgressImpl mImpl;

    /**
     * Starts the inner object from an asset location instead of from parsed service or database
     * data.
     */
    public ProgressImpl(String assetLocation) throws GrokResourceException
    {
        mImpl = new MutableProgressImpl(assetLocation);
    }

    /**
     * Takes a progress object already parsed as JSON rather than raw text.
     */
    public ProgressImpl(JSONObject jsonProgress) throws GrokResourceException
    {
        mImpl = new MutableProgressImpl(jsonProgress);
    }

    public ProgressImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException
    {
        mImpl = new MutableProgressImpl(request, response);
    }

    public ProgressImpl(ResultSet rs) throws GrokResourceException
    {
        mImpl = new MutableProgressImpl(rs);
    }

    // calls down to MutableProgressImpl
    
    @Override
    public int getDenominator() {
        // The numerator and denominator are returned separately and never divided here, so a zero
        // denominator raises no error in this class.
        return mImpl.getDenominator();
    }

    @Override
    public String getKindlePositionURI() {
        return mImpl.getKindlePositionURI();
    }

    @Override
    public int getNumerator() {
        return mImpl.getNumerator();
    }

    @Override
    public String getType() {
        return mImpl.getType();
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
		// Returns the wrapped instance itself rather than a new one.
		return mImpl;
	}
}
