/*
 * Holds the relationship types between a viewer and a target profile. After the inherited parse,
 * parse builds the URI from the GetRelationshipRequest's viewer and target URIs. parseJSON turns
 * the relationship_types array into a set.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GetRelationshipRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.HashSet;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class RelationshipImpl extends AbstractGrokResource implements Relationship {

    /**
     * Raw Set of the array's elements as parsed; after a parse with no array it is empty rather
     * than null.
     */
    private Set relationshipTypes;

    public RelationshipImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public RelationshipImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    public void parse(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super.parse(request, response);
        if (request instanceof GetRelationshipRequest) {
            GetRelationshipRequest req = (GetRelationshipRequest) request;
            // parseJSON reads no URI, so a relationship parsed for any other request type keeps
            // the inherited URI.
            mURI = GrokResourceUtils.getRelationshipURI(req.getViewerUri(), req.getTargetUri());
        }
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject obj = (JSONObject) JSONValue.parse(mJSON);
        if (obj == null) {
            throw new GrokResourceException("null relationship JSON", 1);
        }
        JSONArray types = (JSONArray) obj.get("relationship_types");
        // A HashSet drops repeats and order: ["friend", "friend", "follower"] gives a two-element
        // set with no fixed order.
        relationshipTypes = types == null ? new HashSet() : new HashSet(types);
    }

    public GrokResource getMutable() {
        return this;
    }

    public Set getRelationshipTypes() {
        return relationshipTypes;
    }
}
