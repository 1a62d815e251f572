/*
 * Enumerates the platform weblabs kept in process-wide state, each with a weblab name, a default
 * treatment used until an assignment is set, and a flag saying whether the first assignment is
 * kept for the whole run. The string constants are treatment values; PlatformWeblabsGlobalState
 * compares the Minerva weblab's treatment against T1.
 */
package com.amazon.weblab.mobile.experimental;

/**
 * Defines platform weblabs in global state.
 */
public enum PlatformWeblabs  {

    /**
     * Minerva weblab for MobileWebClient
     */
    MBM_MINERVA("WEBLAB_MWC_DROID_MINERVA_628822", "C", false),

    /**
     * UI automation weblab, defaulting to C_Client
     */
    MBM_AUTOMATION("MWC_UI_AUTOMATION_522952", "C_Client", false);

    public static final String C_CLIENT = "C_Client";
    public static final String C = "C";
    public static final String T1 = "T1";
    public static final String T2 = "T2";
    public static final String T3 = "T3";
    public static final String T4 = "T4";
    public static final String T5 = "T5";
    private String mWeblabName;
    private String mDefaultTreatment;

    /**
     * When true, PlatformWeblabsGlobalState answers reads from the first assignment it saw, so
     * later sets do not change what callers get.
     */
    private final boolean mUpdateOnlyOnce;

    PlatformWeblabs(String weblabName, String defaultTreatment, boolean updateOnlyOnce) {
    	mWeblabName = weblabName;
    	mDefaultTreatment = defaultTreatment;
    	mUpdateOnlyOnce = updateOnlyOnce;
    }

    public String getDefaultTreatment() {
    	return mDefaultTreatment;
    }

    public String getWeblabName() {
    	return mWeblabName;
    }

    public boolean isUpdateOnlyOnce() {
        return mUpdateOnlyOnce;
    }
}
