/*
 * Stands for a collection page for which the server returned no data. The constructor splits the
 * request's key into owner URI, collection type and page token, so the entry describes the same
 * owner, type and token as the page requested. It takes the cache's 404 validity time as its max
 * age.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.NullCollection;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

/**
 * Cached answer "no such collection page" for the request's collection key; fresh for the cache's
 * 404 validity time.
 */
public class NullCollectionImpl extends AbstractGrokCollection implements NullCollection {

    public NullCollectionImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
        // These run after the inherited constructor, so they replace any owner, type, token or max
        // age it set.
        String key = GrokResourceUtils.getKey(request);
        mOwnerURI = GrokResourceUtils.getCollectionOwnerURI(key);
        mType = GrokResourceUtils.getCollectionType(key);
        mToken = GrokResourceUtils.getCollectionToken(key);
        mMaxAge = GrokCacheManager.getMaxTime404Validity();
    }

    @Override
    protected void parseJSON() {
    }

    public GrokResource getMutable() {
        return this;
    }
}
