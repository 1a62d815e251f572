/*
 * Collects the thread URIs of a page by giving parseURIs the "threads" array key and the
 * "thread_uri" key of each entry, leaving the result in the inherited collection fields.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.platform.MessageThreads;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import java.sql.ResultSet;

/**
 * A page of a profile's message threads.
 */
public class MessageThreadsImpl extends AbstractGrokCollection implements MessageThreads {

    /**
     * Either constructor passes its source straight to the base class.
     */
    public MessageThreadsImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public MessageThreadsImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        parseURIs("threads", "thread_uri");
    }
}
