/*
 * Sets each of AuthorBooksVerticalSection's three package-visible dependency fields in its own
 * method. The section's onCreate reads all three when it builds the bookshelf adapter and the
 * banner ad support, so each must be assigned before onCreate gets that far.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.utils.UserTargetingFetcher;

public abstract class AuthorBooksVerticalSection_MembersInjector {
  public static void injectCurrentProfileProvider(AuthorBooksVerticalSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  public static void injectAnalyticsReporter(AuthorBooksVerticalSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }

  public static void injectUserTargetingFetcher(AuthorBooksVerticalSection instance,
      UserTargetingFetcher userTargetingFetcher) {
    instance.userTargetingFetcher = userTargetingFetcher;
  }
}
