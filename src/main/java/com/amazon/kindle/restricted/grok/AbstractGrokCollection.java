package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokCollection;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceConstants;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Base of the paged collections: one page of URIs of an owner's collection of a type, with the
 * tokens of this and the neighbouring pages. mResources holds the JSON the URIs were read from.
 */
public abstract class AbstractGrokCollection extends AbstractGrokResource implements GrokCollection {

    protected String mOwnerURI;
    protected String mType;
    protected String mToken;
    protected String mNextPageToken;
    protected String mPrevPageToken;
    protected String mResources;
    protected String[] mURIs;
    protected int mCount;
    protected int mLimit;

    protected AbstractGrokCollection() {
    }

    protected AbstractGrokCollection(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        parse(request, response);
    }

    protected AbstractGrokCollection(ResultSet resultSet) throws GrokResourceException {
        parse(resultSet);
    }

    @Override
    public void parse(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        // a new response replaces the resources read before
        mResources = null;
        mCount = 0;
        // the collection's total, sent in a collection-size header (KcaResponse writes it back
        // there for a cached copy); a parser reading total_count from the body sets it again
        for (String name : GrokServiceConstants.HEADER_COLLECTION_COUNT_RESPONSE) {
            String size = response.getHeaderValue(name);
            if (size != null) {
                mCount = Integer.parseInt(size.trim());
                break;
            }
        }
        super.parse(request, response);
    }

    @Override
    public void parse(ResultSet resultSet) throws GrokResourceException {
        try {
            // the Collection columns that follow the nine every resource has
            mOwnerURI = resultSet.getString(10);
            mType = resultSet.getString(11);
            mToken = resultSet.getString(12);
            mLimit = resultSet.getInt(13);
            mResources = resultSet.getString(14);
            mNextPageToken = resultSet.getString(15);
            mPrevPageToken = resultSet.getString(16);
            mCount = resultSet.getInt(17);
        } catch (SQLException e) {
            throw new GrokResourceException(e.getMessage(), 1);
        }
        super.parse(resultSet);
    }

    /**
     * Reads a page whose items are in the array arrayKey, each an URI or an object holding its
     * URI under uriKey, with next_page_token and total_count beside it.
     */
    protected JSONObject parseURIs(String arrayKey, String uriKey) throws GrokResourceException {
        if (mResources == null) {
            mResources = mJSON;
        }
        JSONObject json = (JSONObject) JSONValue.parse(mResources);
        if (json == null) {
            throw new GrokResourceException("null JSON", 1);
        }
        mNextPageToken = (String) json.get("next_page_token");
        JSONArray items = (JSONArray) json.get(arrayKey);
        mURIs = new String[items == null ? 0 : items.size()];
        for (int i = 0; i < mURIs.length; i++) {
            Object item = items.get(i);
            mURIs[i] = item instanceof JSONObject ? (String) ((JSONObject) item).get(uriKey) : (String) item;
        }
        Long total = (Long) json.get("total_count");
        mCount = total != null ? total.intValue() : mCount > 0 ? mCount : mURIs.length;
        return json;
    }

    public String getType() {
        return mType;
    }

    public String getNextPageToken() {
        return mNextPageToken;
    }

    public String getPrevPageToken() {
        return mPrevPageToken;
    }

    public int getTotalCount() {
        return mCount;
    }

    public int getSize() {
        return mURIs == null ? 0 : mURIs.length;
    }

    public String getToken() {
        return mToken;
    }

    public String getResources() {
        return mResources;
    }

    public String getURIAt(int i) {
        return mURIs[i];
    }

    public boolean containsURI(String uri) {
        for (int i = 0; mURIs != null && i < mURIs.length; i++) {
            if (mURIs[i] != null && mURIs[i].equals(uri)) {
                return true;
            }
        }
        return false;
    }

    public String getOwnerURI() {
        return mOwnerURI;
    }
}
