/*
 * Static setters that assign the contacts adapter's two @Inject fields, analyticsReporter and
 * currentProfileProvider, directly on the instance passed in.
 */
package com.selvivo.kindle.adapters;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class GoodreadsContactsAdapter_MembersInjector {

    public static void injectAnalyticsReporter(
        GoodreadsContactsAdapter instance, AnalyticsReporter analyticsReporter) {
        instance.analyticsReporter = analyticsReporter;
    }

    public static void injectCurrentProfileProvider(
        GoodreadsContactsAdapter instance,
        ICurrentProfileProvider currentProfileProvider) {
        instance.currentProfileProvider = currentProfileProvider;
    }
}
