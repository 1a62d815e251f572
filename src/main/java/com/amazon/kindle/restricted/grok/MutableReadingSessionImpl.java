/*
 * Holds a reading session: its URI and extracted ID, the profile, book and work URIs, start and
 * end read dates, a State value, and created and updated timestamp strings. One constructor takes
 * the values directly; the other serializes a JSONObject to text and parses it back through
 * parseJSON. toJsonString writes the same fields back under the same keys, and setters change the
 * dates, the state and the update time.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.MutableReadingSession;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class MutableReadingSessionImpl extends AbstractGrokResource implements MutableReadingSession {

    /**
     * Holds the ID that GrokResourceUtils extracts from mURI, not the full URI; the value
     * constructor leaves both of them null.
     */
    private String uri;
    private String profileUri;
    private String bookUri;
    private String workUri;
    private ReadDate startedAt;
    private ReadDate endedAt;
    private State state;
    private String createdAt;
    private String updatedAt;

    /**
     * Sets neither mURI nor uri, so a session built this way has a null getUri and writes "uri" as
     * null in toJsonString.
     */
    MutableReadingSessionImpl(String profileUri,
                              String bookUri,
                              String workUri,
                              ReadDate startedAt,
                              ReadDate endedAt,
                              State state,
                              String createdAt,
                              String updatedAt) {
        this.profileUri = profileUri;
        this.bookUri = bookUri;
        this.workUri = workUri;
        this.startedAt = startedAt;
        this.endedAt = endedAt;
        this.state = state;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    MutableReadingSessionImpl(JSONObject json) throws GrokResourceException {
        // The object is kept as text in mJSON so that parseJSON reads it the same way as other
        // resources; json must be non-null for toJSONString to be called.
        this.mJSON = json.toJSONString();

        parseJSON();
    }

    @Override
    protected void parseJSON() throws GrokResourceException {

        // Only a null or empty string is rejected here with code 1.
        if (this.mJSON == null || this.mJSON.isEmpty()) {
            throw new GrokResourceException("null or empty JSON", 1);
        }

        JSONObject json = (JSONObject) JSONValue.parse(this.mJSON);

        mURI = (String) json.get("uri");
        uri = GrokResourceUtils.parseIdFromURI(mURI);
        profileUri = (String) json.get("profile_uri");
        bookUri = (String) json.get("book_uri");
        workUri = (String) json.get("work_uri");
        // Each ReadDate is built from its string even when the key is absent and the string is
        // null.
        startedAt = new ReadDate((String) json.get("started_at"));
        endedAt = new ReadDate((String) json.get("ended_at"));
        // State.valueOf needs the exact constant name: an unknown name throws
        // IllegalArgumentException and a missing one throws NullPointerException, and neither is
        // wrapped in GrokResourceException.
        state = State.valueOf((String) json.get("state"));
        createdAt = (String) json.get("created_at");
        updatedAt = (String) json.get("updated_at");
    }

    @Override
    public String toJsonString() {
        JSONObject json = new JSONObject();

        json.put("uri", mURI);
        json.put("profile_uri", profileUri);
        json.put("book_uri", bookUri);
        json.put("work_uri", workUri);
        json.put("started_at", startedAt.toDateString());
        json.put("ended_at", endedAt.toDateString());
        json.put("state", state.name());
        json.put("created_at", createdAt);
        json.put("updated_at", updatedAt);

        return json.toJSONString();
    }

    @Override
    public String getBookUri() {
        return bookUri;
    }

    @Override
    public ReadDate getEndedAt() {
        return endedAt;
    }

    @Override
    public GrokResource getMutable() {
        return null;
    }

    @Override
    public String getProfileUri() {
        return profileUri;
    }

    @Override
    public ReadDate getStartedAt() {
        return startedAt;
    }

    @Override
    public String getUri() {
        // Returns the ID extracted during parsing rather than mURI.
        return uri;
    }

    @Override
    public String getWorkUri() {
        return workUri;
    }

    @Override
    public void setEndedAt(ReadDate endedAt) {
        this.endedAt = endedAt;
    }

    @Override
    public void setStartedAt(ReadDate startedAt) {
        this.startedAt = startedAt;
    }

    @Override
    public void setState(State state) {
        this.state = state;
    }

    @Override
    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
