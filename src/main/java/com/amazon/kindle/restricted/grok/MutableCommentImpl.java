/*
 * Represents a comment either parsed from its JSON or built locally, and both paths leave the URI,
 * the activity id and the comment id consistent with each other. The JSON path takes comment_uri
 * and splits it to recover both ids. The local constructor goes the other way and builds the URI
 * from the ids. The deletion time and the deleter can be set after construction.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Comment;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.Date;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * One comment on an activity; its URI is kca://activity/{activity id}/comment/{id}.
 */
public class MutableCommentImpl extends AbstractGrokResource implements Comment {

    private String activityId;
    private String id;
    private String actorURI;
    private Date createdAt;
    private Date deletedAt;
    private String deletedBy;
    private LString text;

    public MutableCommentImpl(JSONObject obj) throws GrokResourceException {
        // This path does not use the request or ResultSet constructors, so it sets mJSON and the
        // receive time itself before parseJSON.
        mJSON = obj.toJSONString();
        mReceiveTime = new Date();
        parseJSON();
    }

    /**
     * A comment made on this device; uriOrId is the comment's URI or only its id. A deleted one is
     * deleted at its creation time.
     */
    public MutableCommentImpl(String uriOrId, String activityId, String actorURI, LString text, Date createdAt,
            boolean deleted) throws GrokResourceException {
        validate(uriOrId, activityId);
        id = uriOrId.substring(uriOrId.lastIndexOf('/') + 1);
        mURI = "kca://activity/" + activityId + "/comment/" + id;
        this.activityId = activityId;
        this.actorURI = actorURI;
        this.text = text;
        this.createdAt = createdAt;
        // A comment created as deleted takes its creation time as its deletion time; deletedBy
        // stays null.
        deletedAt = deleted ? createdAt : null;
        mReceiveTime = new Date();
    }

    public MutableCommentImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public MutableCommentImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject obj = (JSONObject) JSONValue.parse(mJSON);
        if (obj == null) {
            throw new GrokResourceException("null comment JSON", 1);
        }
        mURI = (String) obj.get("comment_uri");
        actorURI = (String) obj.get("actor_uri");
        text = GrokResourceUtils.parseLString((JSONObject) obj.get("text"));
        createdAt = toDate(obj.get("created_at"));
        deletedAt = toDate(obj.get("deleted_at"));
        deletedBy = (String) obj.get("deleted_by");
        // Checked before the split below, which needs a non-null URI.
        validate(mURI);
        // kca://activity/{activity id}/comment/{id}
        String[] parts = mURI.split("/");
        activityId = parts.length > 3 ? parts[3] : null;
        id = parts[parts.length - 1];
    }

    public GrokResource getMutable() {
        return this;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getId() {
        return id;
    }

    public String getActorURI() {
        return actorURI;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public Date getDeletedAt() {
        return deletedAt;
    }

    public String getDeletedBy() {
        return deletedBy;
    }

    /**
     * Plain setters; unlike the stats setters they do not set mDirty.
     */
    public void setDeletedAt(Date deletedAt) {
        this.deletedAt = deletedAt;
    }

    public void setDeletedBy(String deletedBy) {
        this.deletedBy = deletedBy;
    }

    public LString getText() {
        return text;
    }
}
