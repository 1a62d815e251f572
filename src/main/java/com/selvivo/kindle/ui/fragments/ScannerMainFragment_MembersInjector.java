/*
 * Writes the two injected dependencies of ScannerMainFragment straight into its package-visible
 * fields, one static method per field.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.dataaccess.ScannedBooksDal;

public abstract class ScannerMainFragment_MembersInjector {
  public static void injectBooksDal(ScannerMainFragment instance, ScannedBooksDal booksDal) {
    instance.booksDal = booksDal;
  }

  public static void injectAnalyticsReporter(ScannerMainFragment instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
