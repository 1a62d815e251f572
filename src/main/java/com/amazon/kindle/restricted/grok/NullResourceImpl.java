/*
 * Marks a key that has no data: the constructor sets the URI to the request's key and the max age
 * to the cache's 404 validity time, and there is nothing to parse.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.NullResource;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

/**
 * Cached answer "no such resource" (404, 204, 410) for the request's key; it stays fresh for the
 * cache's 404 validity time.
 */
public class NullResourceImpl extends AbstractGrokResource implements NullResource {

    public NullResourceImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
        mURI = GrokResourceUtils.getKey(request);
        // Set after the inherited constructor, replacing any max age it set.
        mMaxAge = GrokCacheManager.getMaxTime404Validity();
    }

    @Override
    protected void parseJSON() {
    }

    public GrokResource getMutable() {
        return this;
    }
}
