package com.amazon.kindle.restricted.webservices.grok;

/**
 * Marks a request that concerns one message thread, exposing its id.
 */
public interface Dependency$MessageRelated {
    public String getThreadId();
}
