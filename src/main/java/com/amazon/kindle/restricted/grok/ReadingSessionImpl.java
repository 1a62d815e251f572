/*
 * A read-only reading session view that passes every getter and its JSON serialization to a
 * MutableReadingSessionImpl built in the constructor, either from separate fields or from a JSON
 * object. The wrapped object is fully set up at construction, so parseJSON does nothing.
 * getMutable returns that same wrapped instance, so changes made through it show up in this view's
 * getters.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.MutableReadingSession;
import com.amazon.kindle.grok.ReadingSession;

import org.json.simple.JSONObject;

public class ReadingSessionImpl extends AbstractGrokResource implements ReadingSession {

    /**
     * The only backing object, assigned in the constructors and nowhere else in this class.
     */
    private MutableReadingSession mutableReadingSession;

    /**
     * Create a new reading session backed by a mutable implementation.
     */
    public ReadingSessionImpl(String uri, String profileUri, String bookUri,
            ReadDate startedAt, ReadDate endedAt, State state, String workUri, String key) {
        // Each argument goes to the field of its name; a new session has no uri or timestamps yet.
        this.mutableReadingSession =
                new MutableReadingSessionImpl(profileUri, bookUri, workUri, startedAt, endedAt, state,
                        null, null);
    }

    @SuppressWarnings("rawtypes")
    ReadingSessionImpl(JSONObject jsonObject) throws GrokResourceException {
        // Package-private, so only classes in this package, such as ReadingSessionsImpl, can build
        // a session from a page entry.
        this.mutableReadingSession = new MutableReadingSessionImpl(jsonObject);
    }

    @Override
    public String getUri() {
        return mutableReadingSession.getUri();
    }

    @Override
    public String getProfileUri() {
        return mutableReadingSession.getProfileUri();
    }

    @Override
    public String getBookUri() {
        return mutableReadingSession.getBookUri();
    }

    @Override
    public String getWorkUri() {
        return mutableReadingSession.getWorkUri();
    }

    @Override
    public ReadDate getStartedAt() {
        return mutableReadingSession.getStartedAt();
    }

    @Override
    public ReadDate getEndedAt() {
        return mutableReadingSession.getEndedAt();
    }

    @Override
    public String toJsonString() {
        return mutableReadingSession.toJsonString();
    }

    @Override
    protected void parseJSON() {
        // no-op because initialization happens in the constructor
    }

    @Override
    public GrokResource getMutable() {
        // Returns the backing instance itself, not a copy, typed as a GrokResource.
        return mutableReadingSession;
    }
}
