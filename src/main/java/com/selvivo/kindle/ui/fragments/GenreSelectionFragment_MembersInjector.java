/*
 * Sets a GenreSelectionFragment's analytics debug reporter and bundle size reporter by assigning
 * its fields directly, with one static method per field.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class GenreSelectionFragment_MembersInjector {

  public static void injectDebugReporter(GenreSelectionFragment instance,
      AnalyticsReporter debugReporter) {
    instance.debugReporter = debugReporter;
  }

  public static void injectBundleSizeReporter(GenreSelectionFragment instance,
      BundleSizeReporter bundleSizeReporter) {
    instance.bundleSizeReporter = bundleSizeReporter;
  }
}
