package com.amazon.kindle.restricted.webservices.grok;

/**
 * Marks a request whose result concerns one activity, exposing its id.
 */
public interface Dependency$ActivityRelated {
    public String getActivityId();
}
