package com.selvivo.kindle.utils;

/**
 * Entry point for restriction checks, so callers do not depend on a particular implementation.
 */
public abstract class RestrictionsManagerFactory {

    /**
     * Get the singleton instance of the restrictions manager
     * for this OS version.
     */
    public static GoodRestrictionsManager getRestrictionsManager() {
        // For now, we only have one.
        return RestrictionsManagerFos5.INSTANCE;
    }
}
