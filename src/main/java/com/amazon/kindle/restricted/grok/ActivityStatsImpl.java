/*
 * Forwards every ActivityStats call to a MutableActivityStatsImpl, built either from a service
 * request and response or from a database ResultSet. The inner object holds all state, including
 * the like and comment counts and the cache metadata, and this class adds none of its own. Unlike
 * the activity wrapper, getMutable is answered by the inner object's own getMutable rather than by
 * handing out the inner object.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.ActivityStats;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.Date;

public class ActivityStatsImpl implements ActivityStats {
	/**
	 * Assigned by both constructors, so it is non-null after construction.
	 */
	private MutableActivityStatsImpl mImpl;

	public ActivityStatsImpl( GrokServiceRequest request, GrokServiceResponse response ) throws GrokResourceException {
		mImpl = new MutableActivityStatsImpl(request, response);
	}

	public ActivityStatsImpl( ResultSet resultSet ) throws GrokResourceException {
		mImpl = new MutableActivityStatsImpl(resultSet);
	}

	@Override
	public void parse( GrokServiceRequest request, GrokServiceResponse response ) throws GrokResourceException {
		mImpl.parse(request, response);
	}

	protected void parseJSON() throws GrokResourceException {
		// Exposes the inner parsing step to subclasses and to this package; it works on the same
		// inner object every other method reads.
		mImpl.parseJSON();
	}

	@Override
	public GrokResource getMutable() {
		// Whatever the inner object returns here is passed through unchanged.
		return mImpl.getMutable();
	}

	@Override
	public String getActivityURI() {
		return mImpl.getActivityURI();
	}

	@Override
	public boolean isLiked() {
		return mImpl.isLiked();
	}

	@Override
	public int getLikeCount() {
		return mImpl.getLikeCount();
	}

	@Override
	public int getCommentCount() {
		return mImpl.getCommentCount();
	}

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
	public void parse( ResultSet resultSet ) throws GrokResourceException {
		mImpl.parse(resultSet);
	}

	@Override
	public void setDirty( boolean isDirty ) {
		mImpl.setDirty(isDirty);
	}

	@Override
	public void touch() {
		mImpl.touch();
	}
}
