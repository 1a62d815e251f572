/*
 * Holds the shared state of a cached resource and fills it either from a service response or from
 * a database row, and both paths end by calling the subclass's parseJSON on mJSON. The response
 * path reads the ETag, Last-Modified and Cache-Control max-age headers, records the receive time
 * and marks the resource dirty. The row path restores the same fields in a fixed column order and
 * leaves mDirty as it was. The constructors call parse, so parseJSON runs before the subclass's
 * field initializers, and any initializer there would overwrite what parseJSON set.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Base of the cached resources: keeps the response JSON with its cache headers, restores both from
 * a database row, and leaves the reading of the JSON to parseJSON.
 */
public abstract class AbstractGrokResource implements GrokResource {

    /**
     * Set from column 1 by the row path; the response path leaves it to parseJSON, and
     * AggregateStatsImpl reads it from the JSON.
     */
    protected String mURI;
    /**
     * Raw body taken from the response or from column 2; this is what every parseJSON reads.
     */
    protected String mJSON;
    protected String mETag;
    protected String mLastModified;
    /**
     * Set to the current time on each response parse; while it is null, isFresh returns false.
     */
    protected Date mReceiveTime;
    /**
     * Restored from the row or updated by touch; the response path never sets it.
     */
    protected Date mLastAccessTime;
    /** How long after mReceiveTime the resource stays fresh, in milliseconds (Cache-Control max-age). */
    protected long mMaxAge;
    /**
     * Only the row path (column 8) sets this; no other method here writes it.
     */
    protected String mProperties;
    /**
     * Only the row path (column 9) sets this; no other method here writes it.
     */
    protected String mAssetLocation;
    /**
     * Set true by each response parse and otherwise changed only through setDirty; the row path
     * leaves it false on a new object.
     */
    protected boolean mDirty;

    /**
     * Leaves all fields at their defaults so a parse method can fill them later.
     */
    protected AbstractGrokResource() {
    }

    /**
     * Parses during construction, so parseJSON runs before the subclass constructor body.
     */
    protected AbstractGrokResource(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        parse(request, response);
    }

    protected AbstractGrokResource(ResultSet resultSet) throws GrokResourceException {
        parse(resultSet);
    }

    /**
     * Reads the JSON in mJSON into the fields of the resource.
     */
    protected abstract void parseJSON() throws GrokResourceException;

    public void parse(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        mJSON = response.getJsonResponseBody();
        mETag = response.getHeaderValue("ETag");
        mLastModified = response.getHeaderValue("Last-Modified");
        // Reset first so that a response without a readable max-age is stale at once instead of
        // keeping an older value.
        mMaxAge = 0;
        String cacheControl = response.getHeaderValue("Cache-Control");
        // Example: for "public, max-age=300, must-revalidate", the text after the 8-character key
        // is "300, must-revalidate"; splitting on comma, semicolon or whitespace keeps "300", so
        // mMaxAge becomes 300000 ms.
        int i = cacheControl == null ? -1 : cacheControl.indexOf("max-age=");
        if (i >= 0) {
            try {
                mMaxAge = 1000 * Long.parseLong(cacheControl.substring(i + 8).split("[,;\\s]")[0]);
            } catch (NumberFormatException e) {
                // an unreadable max-age leaves the resource stale
            }
        }
        // Freshness is measured from the local clock at parse time, not from any date the server
        // sends.
        mReceiveTime = new Date();
        mDirty = true;
        // Runs after the headers are stored; if it throws, the header fields and the dirty flag
        // are already updated.
        parseJSON();
    }

    public void parse(ResultSet resultSet) throws GrokResourceException {
        try {
            // columns in the order GrokDatabase creates them
            mURI = resultSet.getString(1);
            mJSON = resultSet.getString(2);
            mETag = resultSet.getString(3);
            mLastModified = resultSet.getString(4);
            // Times are stored as epoch milliseconds, and a NULL column reads as 0, which gives
            // the epoch date rather than null.
            mReceiveTime = new Date(resultSet.getLong(5));
            mLastAccessTime = new Date(resultSet.getLong(6));
            // Stored already in milliseconds, unlike the header value, which is in seconds.
            mMaxAge = resultSet.getLong(7);
            mProperties = resultSet.getString(8);
            mAssetLocation = resultSet.getString(9);
        } catch (SQLException e) {
            // The SQL error is wrapped with code 1, the same code every failure in this class
            // uses.
            throw new GrokResourceException(e.getMessage(), 1);
        }
        // Runs only after every column has been read; a failed column read throws before this line
        // is reached.
        parseJSON();
    }

    /**
     * The JSON object in mJSON; anything else fails the parse.
     */
    protected JSONObject parseObject() throws GrokResourceException {
        // For malformed text JSONValue.parse returns null, and an array or a bare value is not a
        // JSONObject; both cases reach the throw below.
        Object json = JSONValue.parse(mJSON);
        if (!(json instanceof JSONObject)) {
            throw new GrokResourceException("not a JSON object", 1);
        }
        return (JSONObject) json;
    }

    protected static long toLong(Object value) {
        // A missing key counts as 0; a value that is not a Long, such as a Double parsed from 4.5,
        // throws ClassCastException.
        return value == null ? 0 : ((Long) value).longValue();
    }

    protected static Date toDate(Object millis) {
        // Reads the value as epoch milliseconds; null stays null instead of becoming the epoch.
        return millis == null ? null : new Date((Long) millis);
    }

    /**
     * Rejects a parse that left a required value unset.
     */
    protected static void validate(Object... values) throws GrokResourceException {
        // The message gives the position of the argument: validate(uri, null) fails with "missing
        // required value 1".
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null) {
                throw new GrokResourceException("missing required value " + i, 1);
            }
        }
    }

    /**
     * Returns this same object, so changes made through the mutable view change this resource.
     */
    public GrokResource getMutable() {
        return this;
    }

    public String getURI() {
        return mURI;
    }

    /**
     * There are no supporting URIs unless a subclass overrides this method.
     */
    public String[] getSupportingURIs() {
        return null;
    }

    /**
     * Delegates to GrokResourceUtils.getKey, which decides what key is built.
     */
    public String getKey() {
        return GrokResourceUtils.getKey(this);
    }

    public String getETag() {
        return mETag;
    }

    public String getLastModified() {
        return mLastModified;
    }

    public Date getReceivedTime() {
        return mReceiveTime;
    }

    public Date getLastAccessTime() {
        return mLastAccessTime;
    }

    public long getMaxAge() {
        return mMaxAge;
    }

    public boolean isDirty() {
        return mDirty;
    }

    public void setDirty(boolean dirty) {
        mDirty = dirty;
    }

    public String getJSON() {
        return mJSON;
    }

    /**
     * Example: received at 10,000 ms with mMaxAge 300,000, the resource is fresh until 310,000 ms.
     * With mMaxAge 0 it is never fresh, and before any parse it is not fresh.
     */
    public boolean isFresh() {
        return mReceiveTime != null && System.currentTimeMillis() < mReceiveTime.getTime() + mMaxAge;
    }

    /**
     * Only updates the access time; it does not mark the resource dirty.
     */
    public void touch() {
        mLastAccessTime = new Date();
    }

    public String getProperties() {
        return mProperties;
    }

    public String getAssetLocation() {
        return mAssetLocation;
    }
}
