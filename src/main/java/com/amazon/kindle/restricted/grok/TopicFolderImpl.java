/*
 * Reads one topic folder from JSON: its name, URI, topic count, total post count and creation
 * time. parseJSON rejects null or empty text, maps a missing post count to -1, converts the ISO
 * 8601 creation time into a Date, and finally validates the name and URI. Getters expose the
 * parsed values, and equals and hashCode compare all five fields.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.apps.util.DateTimeUtils;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.TopicFolder;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.Date;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class TopicFolderImpl extends AbstractGrokResource implements TopicFolder{

    private String name;
    private String topicURI;
    private long topicsCount;
    /**
     * Holds -1 when the JSON has no "topic_post_count"; otherwise it holds the count as given.
     */
    private long totalCommentCount;
    /**
     * Stays null when the JSON has no "topic_folder_created_at".
     */
    private Date createdAt;

    public TopicFolderImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public TopicFolderImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        // Null or empty text is rejected with error code 1 before any parsing.
        if(mJSON == null || mJSON.isEmpty()) {
            throw new GrokResourceException("null or empty JSON", 1);
        }

        JSONObject result = (JSONObject) JSONValue.parse(mJSON);
        this.name = (String) result.get("topic_folder_name");
        this.topicURI = (String) result.get("topic_folder_uri");
        // "topic_count" must be present, because unboxing a null Long throws NullPointerException.
        this.topicsCount = (Long) result.get("topic_count");

        // A missing post count is stored as -1
        if(result.get("topic_post_count") == null)
            this.totalCommentCount = -1;
        else
            this.totalCommentCount = (Long) result.get("topic_post_count");

        // Convert the ISO 8601 creation time to a java.util.Date
        try {
            // A missing creation time is allowed and leaves createdAt null.
            if(result.get("topic_folder_created_at") == null) {
                this.createdAt = null;
            } else {
                String createdAt = (String) result.get("topic_folder_created_at");
                this.createdAt = DateTimeUtils.convertToIso8601TimeFormat(createdAt);
            }
        } catch (Exception e) {
            // Any exception raised while reading or converting the time, including a
            // ClassCastException from a non-string value, is reported as an invalid date format
            // with error code 1.
            throw new GrokResourceException("Invalid date format", 1);
        }

        // Name and URI should both be non-null
        validate(name, topicURI);
    }

    public String getName() {
        return name;
    }

    public String getTopicURI() {
        return topicURI;
    }

    public long getTopicsCount() {
        return topicsCount;
    }

    public long getTotalCommentCount() {
        return totalCommentCount;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes rather than using instanceof means a subclass instance is never equal
        // to a TopicFolderImpl.
        if (o == null || getClass() != o.getClass()) return false;

        TopicFolderImpl that = (TopicFolderImpl) o;

        if (topicsCount != that.topicsCount) return false;
        if (totalCommentCount != that.totalCommentCount) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (topicURI != null ? !topicURI.equals(that.topicURI) : that.topicURI != null) return false;
        // Each field is compared null-safely, so two folders that both lack a creation time still
        // match on that field.
        return !(createdAt != null ? !createdAt.equals(that.createdAt) : that.createdAt != null);

    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (topicURI != null ? topicURI.hashCode() : 0);
        // Each long is folded into an int by XOR-ing its high 32 bits with its low 32 bits; a
        // small count such as 5 contributes just 5.
        result = 31 * result + (int) (topicsCount ^ (topicsCount >>> 32));
        result = 31 * result + (int) (totalCommentCount ^ (totalCommentCount >>> 32));
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        return result;
    }
}
