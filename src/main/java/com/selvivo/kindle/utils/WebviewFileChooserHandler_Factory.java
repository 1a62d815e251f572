/*
 * Builds WebviewFileChooserHandler objects from two stored providers. Each get() reads both
 * providers, casts their raw values to PreferenceManager and PermissionsChecker, and hands them to
 * newInstance, so every call yields a new handler.
 */
package com.selvivo.kindle.utils;

import com.selvivo.android.util.PreferenceManager;

import dagger.internal.Provider;

public final class WebviewFileChooserHandler_Factory implements Provider {
    private final javax.inject.Provider preferenceManagerProvider;
    private final javax.inject.Provider permissionsCheckerProvider;

    public WebviewFileChooserHandler_Factory(javax.inject.Provider preferenceManagerProvider, javax.inject.Provider permissionsCheckerProvider) {
        this.preferenceManagerProvider = preferenceManagerProvider;
        this.permissionsCheckerProvider = permissionsCheckerProvider;
    }

    @Override
    public WebviewFileChooserHandler get() {
        // The preference manager comes first to match the handler's constructor, and a provider
        // value of the wrong type fails here with a ClassCastException.
        return newInstance((PreferenceManager) preferenceManagerProvider.get(), (PermissionsChecker) permissionsCheckerProvider.get());
    }

    public static WebviewFileChooserHandler_Factory create(javax.inject.Provider preferenceManagerProvider, javax.inject.Provider permissionsCheckerProvider) {
        return new WebviewFileChooserHandler_Factory(preferenceManagerProvider, permissionsCheckerProvider);
    }

    /**
     * Direct construction path for callers that already hold both dependencies.
     */
    public static WebviewFileChooserHandler newInstance(PreferenceManager preferenceManager, PermissionsChecker permissionsChecker) {
        return new WebviewFileChooserHandler(preferenceManager, permissionsChecker);
    }
}
