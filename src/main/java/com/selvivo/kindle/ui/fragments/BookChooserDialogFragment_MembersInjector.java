/*
 * Static helpers that assign the two injectable fields of BookChooserDialogFragment. This works
 * because those fields are package-private.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.imagehandler.ImageDownloader;

public abstract class BookChooserDialogFragment_MembersInjector {
  public static void injectImageDownloader(BookChooserDialogFragment instance, ImageDownloader imageDownloader) {
    instance.imageDownloader = imageDownloader;
  }

  public static void injectAnalyticsReporter(BookChooserDialogFragment instance, AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
