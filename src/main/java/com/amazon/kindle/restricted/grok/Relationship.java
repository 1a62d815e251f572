package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;

import java.util.Set;

/**
 * How a viewer stands to a target profile: the set of relationship types, such as "friend".
 */
public interface Relationship extends GrokResource {
    public Set getRelationshipTypes();
}
