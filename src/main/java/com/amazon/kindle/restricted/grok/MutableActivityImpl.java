/*
 * Turns one activity JSON object into fields and works out which other resources must be fetched
 * to show it. Both parse methods store the raw text, stamp the receive time and mark the resource
 * dirty before calling parseJSON. parseJSON reads every field again, so a second parse replaces
 * the values of the first. A reference_activity entry becomes a ReferenceActivity that holds an
 * attribution URI and, when present, an ActivityImpl built from the nested originating activity.
 * getSupportingURIs then draws on that nested activity's own list.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.MutableActivity;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import com.amazon.kindle.restricted.webservices.grok.ReferenceActivity;

import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * One feed activity: who (actor) did what (type) to which object about which product, with the
 * URIs of the objects shown with it and the activity it refers to, if any.
 */
public class MutableActivityImpl extends AbstractGrokResource implements MutableActivity {

    private String actorURI;
    private String objectURI;
    private String productURI;
    private String type;
    private Date timestamp;
    private Map renderObjects;
    private ReferenceActivity referenceActivity;
    private String[] postedExternalNetworks;

    public MutableActivityImpl() {
    }

    public MutableActivityImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public MutableActivityImpl(ResultSet resultSet) throws GrokResourceException {
        super(resultSet);
    }

    /**
     * mJSON, mReceiveTime and mDirty are set before parsing, so if parseJSON throws they keep the
     * new values while the activity fields keep whatever parseJSON reached.
     */
    public void parse(String value) throws GrokResourceException {
        mJSON = value;
        mReceiveTime = new Date();
        mDirty = true;
        parseJSON();
    }

    public void parse(JSONObject json) throws GrokResourceException {
        // Serialises the object and parses the text again, so both entry points share one parsing
        // path.
        parse(json.toJSONString());
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject obj = (JSONObject) JSONValue.parse(mJSON);
        if (obj == null) {
            throw new GrokResourceException("null activity JSON", 1);
        }
        mURI = (String) obj.get("activity_uri");
        actorURI = (String) obj.get("actor_uri");
        objectURI = (String) obj.get("object_uri");
        productURI = (String) obj.get("product_uri");
        type = (String) obj.get("type");
        // json-simple gives whole numbers as Long; the value is read as milliseconds since the
        // epoch, and a missing key leaves timestamp null.
        Long time = (Long) obj.get("timestamp");
        timestamp = time == null ? null : new Date(time);
        JSONObject render = (JSONObject) obj.get("render_objects");
        // Copied into a new HashMap, or an empty one when absent, so after a parse renderObjects
        // is not null and getSupportingURIs can call values() on it.
        renderObjects = render == null ? new HashMap() : new HashMap(render);
        JSONObject reference = (JSONObject) obj.get("reference_activity");
        // Cleared first so that a re-parse without a reference drops the earlier one.
        referenceActivity = null;
        if (reference != null) {
            JSONObject originating = (JSONObject) reference.get("originating_activity");
            referenceActivity = new ReferenceActivity((String) reference.get("attribution_uri"),
                    originating == null ? null : new ActivityImpl(originating));
        }
        JSONArray networks = (JSONArray) obj.get("posted_external_networks");
        // An absent list gives an empty array rather than null.
        postedExternalNetworks = networks == null ? new String[0] : (String[]) networks.toArray(new String[networks.size()]);
        // The URI and type are checked only after all fields have been set.
        validate(mURI, type);
    }

    public GrokResource getMutable() {
        return this;
    }

    public String getActorURI() {
        return actorURI;
    }

    public String getObjectURI() {
        return objectURI;
    }

    public String getProductURI() {
        return productURI;
    }

    public String getType() {
        return type;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public Map getRenderObjects() {
        return renderObjects;
    }

    public ReferenceActivity getReferenceActivity() {
        return referenceActivity;
    }

    public String getReferenceAttributionURI() {
        return referenceActivity == null ? null : referenceActivity.getAttributionURI();
    }

    /** What the card needs: actor, stats (not for a nested like/comment), product, object, render objects, the referred activity's. */
    public String[] getSupportingURIs() {
        // LinkedHashSet keeps first-insertion order and drops repeats; for example actor A,
        // product P, object O and render values A and X give A, the stats URI, P, O, X.
        java.util.Set<String> uris = new java.util.LinkedHashSet<String>();
        uris.add(actorURI);
        // With a reference but no originating activity, or one whose list is null, neither the
        // stats URI nor any nested URIs are added.
        if (referenceActivity == null) {
            uris.add(com.amazon.kindle.grok.GrokResourceUtils.getActivityStatsURI(com.amazon.kindle.grok.GrokResourceUtils.parseIdFromURI(mURI)));
        } else if (referenceActivity.getOriginatingActivity() != null && referenceActivity.getOriginatingActivity().getSupportingURIs() != null) {
            uris.addAll(java.util.Arrays.asList(referenceActivity.getOriginatingActivity().getSupportingURIs()));
        }
        uris.add(productURI);
        uris.add(objectURI);
        uris.addAll(renderObjects.values());
        // Absent fields add null to the set, and removing it here keeps nulls out of the returned
        // array.
        uris.remove(null);
        return uris.toArray(new String[0]);
    }

    public String[] getPostedExternalNetworks() {
        return postedExternalNetworks;
    }
}
