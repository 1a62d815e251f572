/*
 * Static helpers that each write one supplied dependency straight into a matching field of a
 * SplashActivity, setting its startup checker, token cache helper, unconnected-user flow and
 * preference manager from outside.
 */
package com.selvivo.kindle.ui.activity;

import com.selvivo.android.kcp.tos.TokenCacheHelper;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.utils.StartupCheck;
import com.selvivo.kindle.utils.UnconnectedUserFlow;

/**
 * Holds only static methods and is abstract, so it is used without instances.
 */
public abstract class SplashActivity_MembersInjector {
    public static void injectStartupChecker(
        SplashActivity activity,
        StartupCheck startupChecker
    ) {
        // Stores the value as given, null included; a repeat call overwrites it, and these setters
        // may run in any order.
        activity.startupChecker = startupChecker;
    }

    public static void injectTokenCacheHelper(
        SplashActivity activity,
        TokenCacheHelper tokenCacheHelper
    ) {
        activity.tokenCacheHelper = tokenCacheHelper;
    }

    public static void injectUnconnectedUserFlow(
        SplashActivity activity,
        UnconnectedUserFlow flow
    ) {
        activity.unconnectedUserFlow = flow;
    }

    public static void injectPreferenceManager(
        SplashActivity activity,
        PreferenceManager preferenceManager
    ) {
        activity.preferenceManager = preferenceManager;
    }
}
