/*
 * Holds one weblab's cached assignment. The constructor fixes the treatment, version, fetch times
 * and trigger flag, while callers update the keep-in-cache time, lock flag and allocation-changed
 * flag through setters. The two boxed times may be null and read back as 0 through their getters.
 */
package com.amazon.weblab.mobile.model;

/**
 * The treatment a weblab is assigned to, with the allocation version it came from, when it was
 * fetched and when it should be fetched again.
 */
public class TreatmentAssignment {
    private String mWeblabName;
    private String mTreatment;
    private String mVersion;
    /**
     * Boxed so a missing value can be kept; getDateModified turns null into 0, and
     * mSuggestedExpiration below works the same way.
     */
    private Long mDateModified;
    private Long mSuggestedExpiration;
    private boolean mCanTrigger;
    private long mKeepInCacheDateInMillis;
    /**
     * Neither constructor sets this or mAllocationChanged, so a new assignment starts unlocked and
     * unchanged until a setter runs.
     */
    private boolean mLocked;
    private boolean mAllocationChanged;

    /**
     * Leaves every field at its default: null strings and times, false flags and a zero
     * keep-in-cache time.
     */
    protected TreatmentAssignment() {
    }

    public TreatmentAssignment(String weblabName, String treatment, String version, Long dateModified,
            Long suggestedExpiration, boolean canTrigger, long keepInCacheDateInMillis) {
        mWeblabName = weblabName;
        mTreatment = treatment;
        mVersion = version;
        mDateModified = dateModified;
        mSuggestedExpiration = suggestedExpiration;
        mCanTrigger = canTrigger;
        mKeepInCacheDateInMillis = keepInCacheDateInMillis;
    }

    public String getWeblabName() {
        return mWeblabName;
    }

    public String getTreatment() {
        return mTreatment;
    }

    public String getVersion() {
        return mVersion;
    }

    public long getDateModified() {
        return mDateModified == null ? 0 : mDateModified;
    }

    public long getSuggestedExpiration() {
        return mSuggestedExpiration == null ? 0 : mSuggestedExpiration;
    }

    public boolean canTrigger() {
        return mCanTrigger;
    }

    public long getKeepInCacheDateInMillis() {
        return mKeepInCacheDateInMillis;
    }

    public void setKeepInCacheDateInMillis(long keepInCacheDateInMillis) {
        mKeepInCacheDateInMillis = keepInCacheDateInMillis;
    }

    public boolean isLocked() {
        return mLocked;
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
    }

    public boolean isAllocationChanged() {
        return mAllocationChanged;
    }

    public void setAllocationChanged(boolean allocationChanged) {
        mAllocationChanged = allocationChanged;
    }
}
