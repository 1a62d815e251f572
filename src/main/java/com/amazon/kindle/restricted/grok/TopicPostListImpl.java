/*
 * Parses one page of a topic's posts into the collection's URI list, taking the "topic_post_uri"
 * of each "topic_posts" entry.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.TopicPostList;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the posts of a topic.
 */
public class TopicPostListImpl extends AbstractGrokCollection implements TopicPostList {

    public TopicPostListImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public TopicPostListImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        parseURIs("topic_posts", "topic_post_uri");
    }

    /**
     * Builds a new list on each call by copying the inherited URIs in order, from index 0 to
     * getSize() - 1. Adding to or removing from the returned list does not change the collection.
     */
    public List<String> getTopicPostList() {
        List<String> uris = new ArrayList<>();
        for (int i = 0; i < getSize(); i++) {
            uris.add(getURIAt(i));
        }
        return uris;
    }
}
