package com.amazon.kindle.restricted.grok;

import org.json.simple.JSONObject;

/**
 * One people-search result: the id of the profile found.
 */
public class SearchRelationshipImpl {

    private final String target;

    public SearchRelationshipImpl(JSONObject json) {
        target = (String) json.get("target");
    }

    public String getTarget() {
        return target;
    }
}
