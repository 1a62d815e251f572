/*
 * Assigns the two injected reporter fields of a ReadDatePickerDialogFragment directly, one static
 * method per field, which works because both fields are package-private in this package.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class ReadDatePickerDialogFragment_MembersInjector {
  public static void injectBundleSizeReporter(
      ReadDatePickerDialogFragment instance, BundleSizeReporter bundleSizeReporter) {
    instance.bundleSizeReporter = bundleSizeReporter;
  }

  public static void injectAnalyticsReporter(
      ReadDatePickerDialogFragment instance, AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
