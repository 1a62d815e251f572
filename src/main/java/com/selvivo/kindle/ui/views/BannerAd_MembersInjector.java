/*
 * Sets the injected analytics reporter directly on a BannerAd's package-visible field.
 */
package com.selvivo.kindle.ui.views;

import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class BannerAd_MembersInjector {
    public static void injectAnalyticsReporter(BannerAd instance, AnalyticsReporter reporter) {
        instance.analyticsReporter = reporter;
    }
}
