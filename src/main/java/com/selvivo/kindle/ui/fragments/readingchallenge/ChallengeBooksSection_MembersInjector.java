/*
 * Sets the two @Inject fields of ChallengeBooksSection by direct assignment, one static method per
 * field, which works because those fields are package-private and this class shares their package.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class ChallengeBooksSection_MembersInjector {

    public static void injectProfileProvider(ChallengeBooksSection instance, ICurrentProfileProvider profileProvider) {
        instance.profileProvider = profileProvider;
    }

    public static void injectAnalyticsReporter(ChallengeBooksSection instance, AnalyticsReporter analyticsReporter) {
        instance.analyticsReporter = analyticsReporter;
    }
}
