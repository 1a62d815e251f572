/*
 * Sets the analytics reporter and current profile provider fields of a ShareMethodsFragment from
 * outside the class. Each static method writes one field without any checks, so a null argument is
 * stored as given.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class ShareMethodsFragment_MembersInjector {
    public static void injectAnalyticsReporter(ShareMethodsFragment instance,
                                               AnalyticsReporter analyticsReporter) {
        instance.analyticsReporter = analyticsReporter;
    }

    public static void injectCurrentProfileProvider(
            ShareMethodsFragment instance, ICurrentProfileProvider currentProfileProvider) {
        instance.currentProfileProvider = currentProfileProvider;
    }
}
