package com.amazon.kindle.restricted.webservices.grok;

/**
 * Marks a request that concerns one topic, exposing its id.
 */
public interface Dependency$TopicRelated {
    public String getTopicId();
}
