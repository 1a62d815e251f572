/*
 * Reads one message thread from JSON: its URI, localized subject, paging token, message URIs,
 * participants, last-message time and read status. parseJSON fills every field in one pass, then
 * calls validate on the URI, the two lists, the time and the raw status string, and finally
 * insists on a non-null subject. The getters expose the lists read-only, and equals and hashCode
 * compare the thread's content but not its URI or paging token.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.apps.util.StringUtils;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.SingleThread;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class SingleThreadImpl extends AbstractGrokCollection implements SingleThread {

    private LString subject;
    private List participants;
    /**
     * Holds the message URIs in the order of the "message_uris" array.
     */
    private List messageUris;
    private Date lastMessageCreatedAt;
    private ReadStatus readStatus;

    public SingleThreadImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public SingleThreadImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        // The text must parse to a JSON object, or the cast throws ClassCastException.
        JSONObject result = (JSONObject) JSONValue.parse(mJSON);

        // threadUri
        this.mURI = (String) result.get("thread_uri");
        // subject
        this.subject = GrokResourceUtils.parseLString((JSONObject) result.get("subject"));
        //nextPageToken
        this.mNextPageToken = (String) result.get("next_page_token");
        // messageUris
        JSONArray messageArray = (JSONArray) result.get("message_uris");
        // Both "message_uris" and "participants" are copied element by element, and each element
        // must be a string, or the cast throws ClassCastException.
        this.messageUris = new ArrayList(messageArray.size());
        for(Object message : messageArray) {
            this.messageUris.add((String)message);
        }
        // participants
        JSONArray participantsArray = (JSONArray) result.get("participants");
        this.participants = new ArrayList(participantsArray.size());
        for(Object participant : participantsArray) {
            this.participants.add((String)participant);
        }
        // lastMessageCreatedAt
        Long createdAt = (Long) result.get("last_message_created_at");
        // The value is taken as milliseconds since the epoch; when it is absent the current time
        // is used, so lastMessageCreatedAt is never null.
        this.lastMessageCreatedAt = (createdAt != null ? new Date(createdAt) : new Date());
        // readStatus
        String status = (String) result.get("read_status");
        // The raw status string is kept in status, because validate is given that string rather
        // than the mapped ReadStatus.
        this.readStatus = ReadStatus.getStatus(status);

        validate(mURI, messageUris, participants, lastMessageCreatedAt, status);
        // The subject is checked on its own after validate, so a thread without a subject is
        // rejected with error code 1.
        if (subject == null) {
            throw new GrokResourceException("Required field subject is null", 1);
        }
    }

    /**
     * @return participants
     */
    public List getParticipants() {
        return Collections.unmodifiableList(participants);
    }

    /**
     * @return message URIs
     */
    public List getMessageUris() {
        return Collections.unmodifiableList(messageUris);
    }

    /**
     * @return next page token
     */
    public String getNextPageToken() {
        // A blank token, as StringUtils.isBlank defines it, is reported as null, so callers can
        // use null to mean there is no next page.
        return StringUtils.isBlank(this.mNextPageToken) ? null : this.mNextPageToken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses of SingleThreadImpl.
        if (o == null || !(o instanceof SingleThreadImpl)) return false;

        SingleThreadImpl that = (SingleThreadImpl) o;

        // Equality compares subject, participants, messageUris, lastMessageCreatedAt and
        // readStatus; two threads with different URIs but the same content are equal.
        if (!subject.equals(that.subject)) return false;
        if (!participants.equals(that.participants)) return false;
        if (!messageUris.equals(that.messageUris)) return false;
        if (!lastMessageCreatedAt.equals(that.lastMessageCreatedAt)) return false;
        if (readStatus != that.readStatus) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal threads get equal hash codes.
        int result = subject.hashCode();
        result = 31 * result + participants.hashCode();
        result = 31 * result + messageUris.hashCode();
        result = 31 * result + readStatus.hashCode();
        result = 31 * result + lastMessageCreatedAt.hashCode();
        return result;
    }

    public Date getLastMessageCreatedAt() {
        return lastMessageCreatedAt;
    }

    public ReadStatus getReadStatus() {
        return readStatus;
    }

    public LString getSubject() {
        return subject;
    }

    /**
     * Get the thread URI.
     *
     * @return the thread URI.
     */
    public String getThreadUri() {
        return mURI;
    }
}
