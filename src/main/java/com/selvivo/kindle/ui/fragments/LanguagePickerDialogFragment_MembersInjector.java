/*
 * Copies the analytics reporter into the dialog fragment's package-private field when onCreate
 * runs the injection.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.kindle.analytics.AnalyticsReporter;

public abstract class LanguagePickerDialogFragment_MembersInjector {
  public static void injectAnalyticsReporter(LanguagePickerDialogFragment instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
