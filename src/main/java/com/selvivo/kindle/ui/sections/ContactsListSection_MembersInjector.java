/*
 * Static setters that each write one dependency into a package-visible field of a
 * ContactsListSection; they must run before the section reads those fields.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class ContactsListSection_MembersInjector {
  /**
   * Sets the reporter used for contact analytics events.
   */
  public static void injectAnalyticsReporter(ContactsListSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }

  /**
   * Sets the provider of the current user's URI and ID.
   */
  public static void injectCurrentProfileProvider(ContactsListSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  /**
   * Sets the reporter onSaveInstanceState uses.
   */
  public static void injectBundleSizeReporter(ContactsListSection instance,
      BundleSizeReporter bundleSizeReporter) {
    instance.bundleSizeReporter = bundleSizeReporter;
  }
}
