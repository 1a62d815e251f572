/*
 * Reads one topic post from JSON: its URI, body text, ISO 8601 creation time and author URI.
 * parseJSON rejects null or empty text, treats any failure while converting the time as an invalid
 * date format, and validates only the post URI. Getters expose the author, body and time, and
 * equals and hashCode use all four fields null-safely.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.apps.util.DateTimeUtils;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.TopicPost;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.Date;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class TopicPostImpl extends AbstractGrokResource implements TopicPost{

    /**
     * Only this field is passed to validate; body, author and time may still be null afterwards.
     */
    private String topicPostUri;
    private String body;
    private Date createdAtTime;
    private String authorUri;

    public TopicPostImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public TopicPostImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        // Null or empty text is rejected with error code 1 before any parsing.
        if(mJSON == null || mJSON.isEmpty()) {
            throw new GrokResourceException("null or empty JSON", 1);
        }

        JSONObject result = (JSONObject) JSONValue.parse(mJSON);
        this.topicPostUri = (String) result.get("topic_post_uri");
        this.body = (String) result.get("body");
        try {
            // Unlike in TopicFolderImpl there is no check for a missing "created_at"; the raw
            // value goes straight to DateTimeUtils, and any exception it raises becomes an invalid
            // date format with error code 1.
            this.createdAtTime = DateTimeUtils.convertToIso8601TimeFormat((String)result.get("created_at"));
        } catch (Exception e) {
            throw new GrokResourceException("Invalid date format", 1);
        }
        // The author URI is read only after the time has converted, so a bad date stops the parse
        // before this point.
        this.authorUri = (String) result.get("author_uri");

        // URI should be non-null
        validate(topicPostUri);
    }

    public String getAuthorUri() {
        return authorUri;
    }

    public String getBody() {
        return body;
    }

    public Date getCreatedAtTime() {
        return createdAtTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes rather than using instanceof means subclass instances never count as
        // equal.
        if (o == null || getClass() != o.getClass()) return false;

        TopicPostImpl topicPost = (TopicPostImpl) o;

        // The post URI, body, time and author are each compared null-safely, so two nulls count as
        // a match.
        if (topicPostUri != null ? !topicPostUri.equals(topicPost.topicPostUri) : topicPost.topicPostUri != null)
            return false;
        if (body != null ? !body.equals(topicPost.body) : topicPost.body != null) return false;
        if (createdAtTime != null ? !createdAtTime.equals(topicPost.createdAtTime) : topicPost.createdAtTime != null)
            return false;
        return !(authorUri != null ? !authorUri.equals(topicPost.authorUri) : topicPost.authorUri != null);

    }

    @Override
    public int hashCode() {
        // Hashes the same four fields as equals, with 0 standing in for any null field.
        int result = topicPostUri != null ? topicPostUri.hashCode() : 0;
        result = 31 * result + (body != null ? body.hashCode() : 0);
        result = 31 * result + (createdAtTime != null ? createdAtTime.hashCode() : 0);
        result = 31 * result + (authorUri != null ? authorUri.hashCode() : 0);
        return result;
    }
}
