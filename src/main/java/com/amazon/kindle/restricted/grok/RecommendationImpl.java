/*
 * A read-only Recommendation view that forwards every call to a single MutableRecommendationImpl.
 * Each constructor builds that delegate from a JSON object, from a service request and response
 * pair, or from a database ResultSet. The wrapper keeps no state of its own. Getters, both parse
 * overloads, setDirty and touch therefore all read or change the same delegate instance.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.Recommendation;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.Date;

import org.json.simple.JSONObject;

public class RecommendationImpl implements Recommendation {
	
	/**
	 * Assigned once in whichever constructor runs and never replaced afterwards, so every method
	 * works on the same backing object.
	 */
	private MutableRecommendationImpl mImpl;

	public RecommendationImpl(JSONObject obj) throws GrokResourceException {
		mImpl = new MutableRecommendationImpl(obj);
	}
	
	public RecommendationImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
		mImpl = new MutableRecommendationImpl(request,response);
	}
	
	public RecommendationImpl(ResultSet rs) throws GrokResourceException {
		mImpl = new MutableRecommendationImpl(rs);
	}
	
	@Override
	public String getBookURI() {
		return mImpl.getBookURI();
	}

	@Override
	public String getFromURI() {
		return mImpl.getFromURI();
	}

	@Override
	public LString getText() {
		return mImpl.getText();
	}

	@Override
	public String getStatus() {
		return mImpl.getStatus();
	}

	@Override
	public String getToURI() {
		return mImpl.getToURI();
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
	public void parse(GrokServiceRequest request, GrokServiceResponse response)
			throws GrokResourceException {
		// Refills the existing delegate in place instead of creating a new one, so a reference
		// obtained earlier from getMutable sees the new data.
		mImpl.parse(request, response);
	}

	@Override
	public void parse(ResultSet rs) throws GrokResourceException {
		// Same in-place refill as above, with the delegate reading its fields from the database
		// row instead.
		mImpl.parse(rs);
	}

	@Override
	public void setDirty(boolean dirty) {
		// The dirty flag lives only in the delegate, so isDirty reports it back through the same
		// object.
		mImpl.setDirty(dirty);
	}

	@Override
	public void touch() {
		mImpl.touch();
	}

	@Override
	public GrokResource getMutable() {
		// Returns the wrapped delegate itself rather than a new object, so changes made through it
		// show up in this view.
		return mImpl;
	}

}
