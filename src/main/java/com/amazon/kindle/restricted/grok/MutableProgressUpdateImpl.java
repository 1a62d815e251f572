/*
 * Builds a progress update from a JSON object: identifiers, comment, position type, current and
 * final positions, and creation and update times are read into fields and then passed to validate.
 * The constructor parses the given object directly, while parseJSON re-reads the stored mJSON text
 * through the same parse step. After that, getters expose the fields, and only the two positions
 * can be changed through setters. Equality is defined against any ProgressUpdate by comparing
 * every getter value, and the hash combines the same fields.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.MutableProgressUpdate;
import com.amazon.kindle.grok.ProgressUpdate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class MutableProgressUpdateImpl extends AbstractGrokResource implements MutableProgressUpdate {
    /**
     * One formatter is shared by every instance. It expects year-month-day, a literal T,
     * hour:minute:second and a literal Z, and the static block below makes it read those fields as
     * UTC.
     */
    private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    static {
        // Because the Z in the pattern is only a quoted literal, without this zone the text would
        // be read in the default zone, shifting each parsed instant by the local offset.
        DATE_FORMATTER.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private String profileUri;
    private String bookUri;
    private String workUri;
    private String comment;
    private String positionType;
    private int currentPosition;
    private int finalPosition;
    private Date createdAt;
    private Date updatedAt;

    public MutableProgressUpdateImpl(final JSONObject json) throws GrokResourceException {
        parse(json);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        parse((JSONObject) JSONValue.parse(mJSON));
    }

    /**
     * Fills every field from one JSON object. A null object is rejected with code 1 before any
     * field changes, including the null that JSONValue.parse returns in parseJSON for text it
     * cannot parse.
     */
    private void parse(final JSONObject json) throws GrokResourceException {
        if (null == json) {
            throw new GrokResourceException("null JSON", 1);
        } else {
            // The resource URI is derived from the "id" value by GrokResourceUtils rather than
            // read as a URI; the string fields below stay null when their keys are absent.
            mURI = GrokResourceUtils.getProgressUpdateUri((String) json.get("id"));

            profileUri = (String) json.get("profile_uri");
            bookUri = (String) json.get("book_uri");
            workUri = (String) json.get("work_uri");
            comment = (String) json.get("comment");
            positionType = (String) json.get("position_type");

            Long currentPositionL = (Long) json.get("current_position");
            // A missing position becomes 0. A present one is narrowed with intValue, which keeps
            // only the low 32 bits, so a value of 4294967301 would become 5.
            currentPosition = (currentPositionL == null) ? 0 : currentPositionL.intValue();

            Long finalPositionL = (Long) json.get("final_position");
            finalPosition = (finalPositionL == null) ? 0 : finalPositionL.intValue();

            String createdAtDate = (String) json.get("created_at");
            try {
                // An absent timestamp defaults to the moment of parsing, whereas text that does
                // not match the pattern leaves the field null, so callers of getCreatedAt must
                // handle both outcomes.
                createdAt = (createdAtDate != null) ? DATE_FORMATTER.parse(createdAtDate) : new Date();
            } catch(ParseException ex) {
                createdAt = null;
            }

            String updatedAtDate = (String) json.get("updated_at");
            try {
                // Same rule as createdAt: an absent value means now, and an unparsable one means
                // null.
                updatedAt = (updatedAtDate != null) ? DATE_FORMATTER.parse(updatedAtDate) : new Date();
            } catch(ParseException ex) {
                updatedAt = null;
            }

            // Validation runs only after every field is assigned, and it receives neither the
            // comment nor the two timestamps.
            validate(mURI, profileUri, bookUri, workUri, positionType, currentPosition, finalPosition);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof ProgressUpdate)) return false;

        ProgressUpdate that = (ProgressUpdate) o;

        if (getURI() != null ? !getURI().equals(that.getURI()) : that.getURI() != null) return false;
        if (getProfileUri() != null ? !getProfileUri().equals(that.getProfileUri()) : that.getProfileUri() != null)
            return false;
        if (getBookUri() != null ? !getBookUri().equals(that.getBookUri()) : that.getBookUri() != null) return false;
        if (getWorkUri() != null ? !getWorkUri().equals(that.getWorkUri()) : that.getWorkUri() != null) return false;
        if (getComment() != null ? !getComment().equals(that.getComment()) : that.getComment() != null) return false;
        if (getPositionType() != null ? !getPositionType().equals(that.getPositionType()) : that.getPositionType() != null)
            return false;
        if (getCurrentPosition() != that.getCurrentPosition()) return false;
        if (getFinalPosition() != that.getFinalPosition()) return false;
        if (getCreatedAt() != null ? !getCreatedAt().equals(that.getCreatedAt()) : that.getCreatedAt() != null)
            return false;
        if (getUpdatedAt() != null ? !getUpdatedAt().equals(that.getUpdatedAt()) : that.getUpdatedAt() != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = mURI != null ? mURI.hashCode() : 0;
        result = 31 * result + (profileUri != null ? profileUri.hashCode() : 0);
        result = 31 * result + (bookUri != null ? bookUri.hashCode() : 0);
        result = 31 * result + (workUri != null ? workUri.hashCode() : 0);
        result = 31 * result + (comment != null ? comment.hashCode() : 0);
        result = 31 * result + (positionType != null ? positionType.hashCode() : 0);
        result = 31 * result + currentPosition;
        result = 31 * result + finalPosition;
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + (updatedAt != null ? updatedAt.hashCode() : 0);
        return result;
    }

    @Override
    public String getBookUri() {
        return bookUri;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getFinalPosition() {
        return finalPosition;
    }

    @Override
    public String getPositionType() {
        return positionType;
    }

    @Override
    public String getProfileUri() {
        return profileUri;
    }

    @Override
    public Date getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public String getWorkUri() {
        return workUri;
    }

    @Override
    public void setCurrentPosition(final int position) {
        currentPosition = position;
    }

    @Override
    public void setFinalPosition(final int position) {
        finalPosition = position;
    }
}
