package com.amazon.kindle.restricted.webservices.grok;

/**
 * Marks a request scoped to one profile, exposing its id and type.
 */
public interface Dependency$ProfileRelated {
    public String getProfileId();
    public String getProfileType();
}
