/*
 * Static setters that assign an analytics reporter and a bundle size reporter into the matching
 * package-visible fields of a PinpointDeepLinkActivity. Neither setter checks for null.
 */
package com.selvivo.kindle.ui.activity;

import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class PinpointDeepLinkActivity_MembersInjector {
  public static void injectAnalyticsReporter(PinpointDeepLinkActivity instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }

  public static void injectBundleSizeReporter(PinpointDeepLinkActivity instance,
      BundleSizeReporter bundleSizeReporter) {
    instance.bundleSizeReporter = bundleSizeReporter;
  }
}
