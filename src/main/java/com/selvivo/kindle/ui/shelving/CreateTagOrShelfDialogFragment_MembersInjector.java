/*
 * Static helpers assign the KcaService, ICurrentProfileProvider, AnalyticsReporter and
 * AuthenticationType to a CreateTagOrShelfDialogFragment's package-visible fields. They set only
 * those four @Inject fields. The fragment fills in the presenter and the view binding itself, in
 * onAttach and onCreateView. Each helper overwrites its field with whatever value is passed, null
 * included.
 */
package com.selvivo.kindle.ui.shelving;

import com.amazon.identity.auth.device.api.AuthenticationType;
import com.selvivo.kca.KcaService;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

public abstract class CreateTagOrShelfDialogFragment_MembersInjector {
  public static void injectKcaService(CreateTagOrShelfDialogFragment instance,
      KcaService kcaService) {
    instance.kcaService = kcaService;
  }

  public static void injectCurrentProfileProvider(CreateTagOrShelfDialogFragment instance,
      ICurrentProfileProvider currentProfileProvider) {
    instance.currentProfileProvider = currentProfileProvider;
  }

  public static void injectAnalyticsReporter(CreateTagOrShelfDialogFragment instance,
      AnalyticsReporter analyticsReporter) {
    instance.analyticsReporter = analyticsReporter;
  }

  public static void injectAuthenticationType(CreateTagOrShelfDialogFragment instance,
      AuthenticationType authenticationType) {
    instance.authenticationType = authenticationType;
  }
}
