/*
 * Static setters that write ReadDateAutopaginatingSection's two injected fields,
 * currentProfileProvider and analyticsReporter, one per method; each annotation names the field
 * its method fills.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

import dagger.internal.InjectedFieldSignature;

public abstract class ReadDateAutopaginatingSection_MembersInjector {
  @InjectedFieldSignature("com.selvivo.kindle.ui.sections.ReadDateAutopaginatingSection.currentProfileProvider")
  public static void injectCurrentProfileProvider(ReadDateAutopaginatingSection instance,
      ICurrentProfileProvider currentProfileProvider) {
    // Plain assignment: a null instance throws NullPointerException, while a null dependency is
    // stored unchanged.
    instance.currentProfileProvider = currentProfileProvider;
  }

  @InjectedFieldSignature("com.selvivo.kindle.ui.sections.ReadDateAutopaginatingSection.analyticsReporter")
  public static void injectAnalyticsReporter(ReadDateAutopaginatingSection instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
