/*
 * Sets the currentProfileProvider and analyticsReporter fields of ChallengeCardSection by direct
 * assignment, one static method per field; this class sits in the same package as those fields.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class ChallengeCardSection_MembersInjector {

    public static void injectCurrentProfileProvider(ChallengeCardSection instance, ICurrentProfileProvider currentProfileProvider) {
        instance.currentProfileProvider = currentProfileProvider;
    }

    public static void injectAnalyticsReporter(ChallengeCardSection instance, AnalyticsReporter analyticsReporter) {
        instance.analyticsReporter = analyticsReporter;
    }
}
