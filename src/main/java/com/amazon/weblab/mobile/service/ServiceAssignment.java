package com.amazon.weblab.mobile.service;

/**
 * One weblab's assignment as the service returned it; treatment and version are null for an
 * invalid weblab.
 */
class ServiceAssignment {
    private final String mWeblabName;
    private final String mTreatment;
    private final String mVersion;
    private final boolean mMayTrigger;

    ServiceAssignment(String weblabName, String treatment, String version, boolean mayTrigger) {
        mWeblabName = weblabName;
        mTreatment = treatment;
        mVersion = version;
        mMayTrigger = mayTrigger;
    }

    String getTreatment() {
        return mTreatment;
    }

    String getVersion() {
        return mVersion;
    }

    boolean getMayTrigger() {
        return mMayTrigger;
    }
}
