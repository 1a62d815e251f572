/*
 * Sets the injected analytics reporter on an InviteFriendsSection by assigning its package-visible
 * field.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class InviteFriendsSection_MembersInjector {
    public static void injectAnalyticsReporter(InviteFriendsSection instance,
        AnalyticsReporter analyticsReporter) {
        instance.analyticsReporter = analyticsReporter;
    }
}
