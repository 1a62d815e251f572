/*
 * Presents a profile as a read-only Profile by forwarding every getter, cache-state call and parse
 * call to one MutableProfileImpl. The constructor builds that object from either a cached database
 * row or a service request and response. All later calls read its state, so a parse call on this
 * wrapper changes what every getter returns afterwards. The wrapper keeps no data of its own, and
 * getMutable hands out that same inner object, so changes made through it show up here too.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.Date;
import java.util.Set;

/**
 * Calls down to MutableProfileImpl
 */
public class ProfileImpl implements Profile
{
    /**
     * The only state in this class; set once by a constructor and never replaced, so every
     * forwarded call sees the same object.
     */
    private MutableProfileImpl mImpl;

    /**
     * Builds the inner object from a database ResultSet row; any GrokResourceException from that
     * build propagates and no wrapper is created.
     */
    public ProfileImpl(ResultSet rs) throws GrokResourceException
    {
        mImpl = new MutableProfileImpl(rs);
    }

    /**
     * Builds the inner object from a service request and its response, with the same exception
     * rule as the ResultSet constructor.
     */
    public ProfileImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException
    {
        mImpl = new MutableProfileImpl(request, response);
    }

    // calls down to GrokResource impl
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
        // Changes the dirty flag on the shared inner object, so isDirty on this wrapper and on the
        // object from getMutable always agree.
        mImpl.setDirty(dirty);
    }

    @Override
    public void parse(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        // Parses into the existing inner object rather than creating a new one, so references
        // obtained earlier from getMutable see the new values.
        mImpl.parse(request, response);
    }

    @Override
    public void parse(ResultSet rs) throws GrokResourceException {
        mImpl.parse(rs);
    }

    @Override
    public GrokResource getMutable() {
        // Returns the internal instance itself, not a new one, which lets callers change the
        // profile behind this Profile view.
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

    // calls down to Profile impl
    @Override
    public String getId() {
        return mImpl.getId();
    }

    @Override
    public String getURI() {
        return mImpl.getURI();
    }

    @Override
    public LString getDisplayName() {
        return mImpl.getDisplayName();
    }

    @Override
    public LString getPublicName() {
        return mImpl.getPublicName();
    }

    @Override
    public String getImageURL() {
        return mImpl.getImageURL();
    }

    public String getWebUrl() {
        return mImpl.getWebUrl();
    }

    public String getAuthorUri() {
        return mImpl.getAuthorUri();
    }

    @Override
    public String getType() {
        return mImpl.getType();
    }

    @Override
    public LString getDescription() {
        return mImpl.getDescription();
    }

    @Override
    public String[] getSocialNetworks() {
        return mImpl.getSocialNetworks();
    }

    @Override
    public boolean isFriend() {
        return mImpl.isFriend();
    }

    @Override
    public boolean isPendingFriend() {
        return mImpl.isPendingFriend();
    }

    @Override
    public boolean isFollowee() {
        return mImpl.isFollowee();
    }

    public boolean isPrivate() {
        return mImpl.isPrivate();
    }

    @Override
    public boolean isBlocked() {
        return mImpl.isBlocked();
    }

    @Override
    public boolean isFollower() {
        return mImpl.isFollower();
    }

    @Override
    public Set getRelationshipTypes() {
        return mImpl.getRelationshipTypes();
    }

    @Override
    public boolean isCanEditName() {
        return mImpl.isCanEditName();
    }
}
