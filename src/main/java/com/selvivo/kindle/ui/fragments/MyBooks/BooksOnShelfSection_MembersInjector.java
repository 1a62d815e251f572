/*
 * Static setters assign each of the three injected dependencies to BooksOnShelfSection's
 * package-visible fields. The section's onCreate triggers this through the app component's inject
 * call.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import com.amazon.identity.auth.device.api.AuthenticationType;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class BooksOnShelfSection_MembersInjector {
  public static void injectAnalyticsReporter(BooksOnShelfSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }

  public static void injectCurrentProfileProvider(BooksOnShelfSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  public static void injectAuthenticationType(BooksOnShelfSection instance,
      AuthenticationType authenticationType) {
    instance.authenticationType = authenticationType;
  }
}
