/*
 * Static setters that write ScannedHistorySection's three injected fields, booksDal,
 * currentProfileProvider and analyticsReporter, one per method; each annotation names the field
 * its method fills.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.dataaccess.ScannedBooksDal;

import dagger.internal.InjectedFieldSignature;

public abstract class ScannedHistorySection_MembersInjector {
  @InjectedFieldSignature("com.selvivo.kindle.ui.sections.ScannedHistorySection.booksDal")
  public static void injectBooksDal(ScannedHistorySection instance, ScannedBooksDal booksDal) {
    // A bare assignment: a null booksDal is stored as is, and a null instance throws
    // NullPointerException.
    instance.booksDal = booksDal;
  }

  @InjectedFieldSignature("com.selvivo.kindle.ui.sections.ScannedHistorySection.currentProfileProvider")
  public static void injectCurrentProfileProvider(ScannedHistorySection instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  @InjectedFieldSignature("com.selvivo.kindle.ui.sections.ScannedHistorySection.analyticsReporter")
  public static void injectAnalyticsReporter(ScannedHistorySection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
