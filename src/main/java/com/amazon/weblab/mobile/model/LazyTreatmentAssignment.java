/*
 * Wraps a weblab name and an inflator over the JSON cache file. The name is returned directly, and
 * every other getter and setter goes through inflated(). On first use, inflated() reads treatment,
 * version, modification date, suggested expiration, trigger flag, keep-in-cache date and lock flag
 * into a plain TreatmentAssignment and keeps it. Later reads and writes act on that kept copy, so
 * setKeepInCacheDateInMillis and setLocked change only the copy and not the inflator. A read
 * failure surfaces as IllegalStateException from whichever accessor triggered it.
 */
package com.amazon.weblab.mobile.model;

import com.amazon.weblab.mobile.repository.LazyJSONKeys;
import com.amazon.weblab.mobile.repository.LazyParser;

import org.json.JSONException;

/**
 * A treatment assignment of the JSON cache file whose fields are read from the file's bytes on
 * first use.
 */
public class LazyTreatmentAssignment extends TreatmentAssignment {
    private final String mName;
    private final LazyParser.Inflator mInflator;
    /**
     * Null until the first accessor other than getWeblabName runs.
     */
    private TreatmentAssignment mInflated;

    public LazyTreatmentAssignment(String name, LazyParser.Inflator inflator) {
        mName = name;
        mInflator = inflator;
    }

    private TreatmentAssignment inflated() {
        if (mInflated == null) {
            try {
                // Arguments follow the superclass constructor order: name, treatment, version,
                // date modified, suggested expiration, can-trigger, keep-in-cache.
                mInflated = new TreatmentAssignment(mName,
                        mInflator.getString(mName, LazyJSONKeys.TREATMENT),
                        mInflator.getString(mName, LazyJSONKeys.VERSION),
                        mInflator.getLong(mName, LazyJSONKeys.DATE_MODIFIED),
                        mInflator.getLong(mName, LazyJSONKeys.SUGGESTED_EXPIRATION),
                        mInflator.getBool(mName, LazyJSONKeys.CAN_TRIGGER),
                        mInflator.getLong(mName, LazyJSONKeys.KEEP_IN_CACHE));
                // The lock flag has no constructor argument, so it is set on the built object
                // afterwards.
                mInflated.setLocked(mInflator.getBool(mName, LazyJSONKeys.IS_LOCKED));
            } catch (JSONException e) {
                // The overridden accessors declare no checked exceptions, so the JSONException is
                // rethrown unchecked, with the weblab name in the message.
                throw new IllegalStateException("Cannot read weblab " + mName, e);
            }
        }
        return mInflated;
    }

    @Override
    public String getWeblabName() {
        // Answered from the field, so reading only the name never parses the file.
        return mName;
    }

    @Override
    public String getTreatment() {
        return inflated().getTreatment();
    }

    @Override
    public String getVersion() {
        return inflated().getVersion();
    }

    @Override
    public long getDateModified() {
        return inflated().getDateModified();
    }

    @Override
    public long getSuggestedExpiration() {
        return inflated().getSuggestedExpiration();
    }

    @Override
    public boolean canTrigger() {
        return inflated().canTrigger();
    }

    @Override
    public long getKeepInCacheDateInMillis() {
        return inflated().getKeepInCacheDateInMillis();
    }

    @Override
    public void setKeepInCacheDateInMillis(long keepInCacheDateInMillis) {
        // Inflates first if needed, so the new date lands on the kept copy that later getters
        // return.
        inflated().setKeepInCacheDateInMillis(keepInCacheDateInMillis);
    }

    @Override
    public boolean isLocked() {
        return inflated().isLocked();
    }

    @Override
    public void setLocked(boolean locked) {
        // Like the keep-in-cache setter, this forces inflation and then changes only the kept
        // copy.
        inflated().setLocked(locked);
    }
}
