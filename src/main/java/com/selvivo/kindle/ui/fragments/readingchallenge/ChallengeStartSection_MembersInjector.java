/*
 * Sets the profileProvider and analyticsReporter fields of ChallengeStartSection by direct
 * assignment, one static method per field, relying on those fields being package-private.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class ChallengeStartSection_MembersInjector {

    public static void injectProfileProvider(ChallengeStartSection instance, ICurrentProfileProvider profileProvider) {
        instance.profileProvider = profileProvider;
    }

    public static void injectAnalyticsReporter(ChallengeStartSection instance, AnalyticsReporter analyticsReporter) {
        instance.analyticsReporter = analyticsReporter;
    }
}
