/*
 * Writes AddProgressUpdateSection's injected dependencies from outside the class; each static
 * method sets one same-package field directly and does nothing else.
 */
package com.selvivo.kindle.ui.fragments.addprogressupdate;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class AddProgressUpdateSection_MembersInjector {
    public static void injectCurrentProfileProvider(AddProgressUpdateSection instance,
            ICurrentProfileProvider currentProfileProvider) {
        instance.currentProfileProvider = currentProfileProvider;
    }

    public static void injectAnalyticsReporter(AddProgressUpdateSection instance,
            AnalyticsReporter analyticsReporter) {
        instance.analyticsReporter = analyticsReporter;
    }
}
