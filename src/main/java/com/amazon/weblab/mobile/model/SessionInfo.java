/*
 * Holds a session id and a marketplace id that must both be non-empty. The constructor checks this
 * once, so every instance keeps the rule, and equals and hashCode both combine the two ids, so
 * equal infos hash alike.
 */
package com.amazon.weblab.mobile.model;

/**
 * The session and marketplace the assignments are fetched for; two infos are equal when both ids
 * are.
 */
public class SessionInfo {
    private final String mSessionId;
    private final String mMarketplaceId;

    public SessionInfo(String sessionId, String marketplaceId) {
        if (sessionId == null || sessionId.isEmpty()) {
            throw new IllegalArgumentException("sessionId can't be null nor empty");
        }
        if (marketplaceId == null || marketplaceId.isEmpty()) {
            throw new IllegalArgumentException("marketplaceId can't be null nor empty");
        }
        mSessionId = sessionId;
        mMarketplaceId = marketplaceId;
    }

    /**
     * Runs the checking constructor, so a copy is checked like any new info; a null argument
     * throws NullPointerException.
     */
    public SessionInfo(SessionInfo info) {
        this(info.mSessionId, info.mMarketplaceId);
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String getMarketplaceId() {
        return mMarketplaceId;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SessionInfo)) {
            return false;
        }
        SessionInfo other = (SessionInfo) o;
        return mSessionId.equals(other.mSessionId) && mMarketplaceId.equals(other.mMarketplaceId);
    }

    @Override
    public int hashCode() {
        // Example: ids "a" and "b" hash to 31 * 97 + 98 = 3105.
        return 31 * mSessionId.hashCode() + mMarketplaceId.hashCode();
    }
}
