package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokCollection;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.sql.SQLException;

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
        super.parse(request, response);
    }

    @Override
    public void parse(ResultSet resultSet) throws GrokResourceException {
        try {
            mOwnerURI = resultSet.getString("owner_uri");
            mType = resultSet.getString("type");
            mToken = resultSet.getString("token");
            mLimit = resultSet.getInt("size");
            mResources = resultSet.getString("resources");
            mNextPageToken = resultSet.getString("next_page_token");
            mPrevPageToken = resultSet.getString("prev_page_token");
            mCount = resultSet.getInt("total_count");
        } catch (SQLException e) {
            throw new GrokResourceException(e.getMessage(), 1);
        }
        super.parse(resultSet);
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
