/*
 * Static setters that each write one dependency field of an EditTagOrShelfDialogFragment directly.
 * They work only because those fields are package-private and this class shares their package.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import com.selvivo.kca.KcaService;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class EditTagOrShelfDialogFragment_MembersInjector {
  public static void injectCurrentProfileProvider(EditTagOrShelfDialogFragment instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  public static void injectKcaService(EditTagOrShelfDialogFragment instance, KcaService kcaService) {
    instance.kcaService = kcaService;
  }

  public static void injectAnalyticsReporter(EditTagOrShelfDialogFragment instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }
}
