/*
 * Exposes profile statistics as a ProfileStats by delegating every call to one
 * MutableProfileStatsImpl, created from either a database ResultSet or a service request and
 * response. The four counts and all cache-state values come from that inner object: ETag,
 * freshness, access and receipt times, and the dirty flag. The parse methods refill the inner
 * object in place, so later reads here reflect the newest parse. getMutable returns that same
 * inner object, so it and this wrapper always share one state.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.ProfileStats;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.Date;

public class ProfileStatsImpl implements ProfileStats
{
    /**
     * The sole holder of data; assigned in a constructor and never swapped.
     */
    private MutableProfileStatsImpl mImpl;

    public ProfileStatsImpl(ResultSet rs) throws GrokResourceException
    {
        mImpl = new MutableProfileStatsImpl(rs);
    }

    /**
     * Exceptions from building the inner object propagate unchanged, so a failed parse yields no
     * wrapper.
     */
    public ProfileStatsImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException
    {
        mImpl = new MutableProfileStatsImpl(request, response);
    }

    @Override
    public String getURI() {
        return mImpl.getURI();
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
        mImpl.touch();
    }

    @Override
    public boolean isDirty() {
        return mImpl.isDirty();
    }

    @Override
    public void setDirty(boolean dirty) {
        mImpl.setDirty(dirty);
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
    public GrokResource getMutable() {
        // Hands back the inner instance itself, so changes made through it alter what this wrapper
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
    public int getPublicBookCount() {
        // Counts come straight from the inner object, with no range check or caching in this
        // class.
        return mImpl.getPublicBookCount();
    }

    @Override
    public int getFriendCount() {
        return mImpl.getFriendCount();
    }

    @Override
    public int getFollowerCount() {
        return mImpl.getFollowerCount();
    }

    @Override
    public int getFolloweeCount() {
        return mImpl.getFolloweeCount();
    }
}
