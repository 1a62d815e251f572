/*
 * Wraps a MutableRatingImpl behind the Rating interface, forwarding the rating value and every
 * cache-state and parse call to it. Constructors build the inner object from an asset location, a
 * parsed JSON object, a service request and response, or a database ResultSet. getMutable returns
 * the same inner instance, so a change made through it, or any parse call, is seen by every later
 * read here.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.Rating;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.Date;

import org.json.simple.JSONObject;

public class RatingImpl implements Rating
{
    /**
     * Set once in a constructor; the wrapper holds no other state.
     */
    private MutableRatingImpl mImpl;

    /**
     * Unlike the other constructors, this one declares no GrokResourceException, so a rating can
     * be built from a location alone without handling that checked exception.
     */
    public RatingImpl(String assetLocation)
    {
        mImpl = new MutableRatingImpl(assetLocation);
    }

    public RatingImpl(JSONObject jsonObject) throws GrokResourceException
    {
        mImpl = new MutableRatingImpl(jsonObject);
    }

    public RatingImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException
    {
        mImpl = new MutableRatingImpl(request, response);
    }

    public RatingImpl(ResultSet rs) throws GrokResourceException
    {
        mImpl = new MutableRatingImpl(rs);
    }

    // calls down to MutableRatingImpl

    @Override
    public int getRating() {
        // Returned as a plain int straight from the inner object; this class applies no range
        // check.
        return mImpl.getRating();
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
		// Hands out the inner instance itself rather than a new object.
		return mImpl;
	}
}
