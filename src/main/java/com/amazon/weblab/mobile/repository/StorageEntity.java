/*
 * Holds one stored snapshot of an app version, a SessionInfo and a treatments map. The constructor
 * validates all three, and package-private getters read them back.
 */
package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.model.SessionInfo;

import java.util.Map;

/**
 * The data class for storage.
 */
class StorageEntity {

    private String mApplicationVersion;
    private SessionInfo mSessionInfo;
    private Map mTreatments;

    /**
     * Throws IllegalArgumentException for a null or empty version, a null session, or a null or
     * empty map, so a built entity always has all three. The map reference is kept as given, so
     * later changes the caller makes to it show through getTreatments.
     */
    StorageEntity(String appVersion, SessionInfo info, Map treatments) {
        if (appVersion == null || appVersion.isEmpty()) {
            throw new IllegalArgumentException("appVersion can't be null or empty");
        }
        if (info == null) {
            throw new IllegalArgumentException("info can't be null");
        }
        if (treatments == null || treatments.isEmpty()) {
            throw new IllegalArgumentException("treatments can't be null or empty");
        }
        mApplicationVersion = appVersion;
        mSessionInfo = info;
        mTreatments = treatments;
    }

    String getApplicationVersion() {
        return mApplicationVersion;
    }

    SessionInfo getSessionInfo() {
        return mSessionInfo;
    }

    Map getTreatments() {
        return mTreatments;
    }

}
