/*
 * Sets the analytics reporter on a NotificationsSection by writing its package-visible field
 * directly.
 */
package com.selvivo.kindle.ui.fragments.notifications;

import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class NotificationsSection_MembersInjector {
  public static void injectAnalyticsReporter(NotificationsSection instance,
                                             AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
