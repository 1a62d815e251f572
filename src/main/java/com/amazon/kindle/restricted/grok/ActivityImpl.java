/*
 * Wraps a MutableActivityImpl and forwards every Activity call to it, so all state lives in that
 * one inner object, including cache metadata, the dirty flag and the activity fields. Each
 * constructor chooses how the inner object is filled: from a database ResultSet, from a service
 * request and response, from a JSON object, or left empty. getMutable hands out that same inner
 * object, so changes made through it show through this wrapper.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.Activity;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import com.amazon.kindle.restricted.webservices.grok.ReferenceActivity;

import java.sql.ResultSet;
import java.util.Date;
import java.util.Map;

import org.json.simple.JSONObject;

public class ActivityImpl implements Activity {
	/**
	 * Set by every constructor, so it is never null once construction finishes.
	 */
	private MutableActivityImpl mImpl;

	public ActivityImpl( ResultSet resultSet ) throws GrokResourceException {
		mImpl = new MutableActivityImpl(resultSet);
	}

	public ActivityImpl( GrokServiceRequest request, GrokServiceResponse response ) throws GrokResourceException {
		mImpl = new MutableActivityImpl(request, response);
	}

	public ActivityImpl( JSONObject activityURL ) throws GrokResourceException {
		// Runs the no-arg constructor first so the inner object exists before parse fills it; if
		// parse throws, construction fails with that GrokResourceException.
		this();
		mImpl.parse(activityURL);
	}

	public ActivityImpl() {
		mImpl = new MutableActivityImpl();
	}

	@Override
	public String getKey() {
		return mImpl.getKey();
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
	public String getLastModified() {
		return mImpl.getLastModified();
	}

	@Override
	public boolean isFresh() {
		return mImpl.isFresh();
	}

	@Override
	public Date getLastAccessTime() {
		return mImpl.getLastAccessTime();
	}

	@Override
	public long getMaxAge() {
		return mImpl.getMaxAge();
	}

	@Override
	public Date getReceivedTime() {
		return mImpl.getReceivedTime();
	}

	@Override
	public void touch() {
		// Touching the inner object is also seen by anyone holding the object returned by
		// getMutable.
		mImpl.touch();
	}

	@Override
	public boolean isDirty() {
		return mImpl.isDirty();
	}

	@Override
	public void setDirty( boolean isDirty ) {
		mImpl.setDirty(isDirty);
	}

	@Override
	public void parse( GrokServiceRequest request, GrokServiceResponse response ) throws GrokResourceException {
		// Parses into the same inner object rather than a new one, so references obtained earlier
		// from getMutable see the new data.
		mImpl.parse(request, response);
	}

	@Override
	public void parse( ResultSet resultSet ) throws GrokResourceException {
		mImpl.parse(resultSet);
	}

	@Override
	public GrokResource getMutable() {
		// Returns the live inner object, not a copy, so callers can change what this wrapper
		// reports.
		return mImpl;
	}

	@Override
	public String[] getSupportingURIs() {
		return mImpl.getSupportingURIs();
	}

	@Override
	public String getProperties() {
		return mImpl.getProperties();
	}

	@Override
	public String getAssetLocation() {
		return mImpl.getAssetLocation();
	}

	@Override
	public String getURI() {
		return mImpl.getURI();
	}

	@Override
	public Date getTimestamp() {
		return mImpl.getTimestamp();
	}

	@Override
	public String getType() {
		return mImpl.getType();
	}

	@Override
	public String getActorURI() {
		return mImpl.getActorURI();
	}

	@Override
	public String getProductURI() {
		return mImpl.getProductURI();
	}

	@Override
	public String getObjectURI() {
		return mImpl.getObjectURI();
	}

	@Override
	public Map getRenderObjects() {
		return mImpl.getRenderObjects();
	}

	@Override
	public ReferenceActivity getReferenceActivity() {
		return mImpl.getReferenceActivity();
	}

	@Override
	public String getReferenceAttributionURI() {
		return mImpl.getReferenceAttributionURI();
	}

	@Override
	public String[] getPostedExternalNetworks() {
		return mImpl.getPostedExternalNetworks();
	}

}
