/*
 * Supplies UpdateSecurityProviderWorker.Factory objects, each built from one AnalyticsReporter
 * taken from the held provider. get() resolves the reporter on every call and routes through
 * newInstance, while create() only wraps the provider.
 */
package com.selvivo.kindle.workmanager;

import com.selvivo.kindle.analytics.AnalyticsReporter;

import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UpdateSecurityProviderWorker_Factory_Factory implements Provider<UpdateSecurityProviderWorker.Factory> {
  private final javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider;

  public UpdateSecurityProviderWorker_Factory_Factory(
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider) {
    this.analyticsReporterProvider = analyticsReporterProvider;
  }

  @Override
  public UpdateSecurityProviderWorker.Factory get() {
    // A new Factory is made on each call. Its reporter is resolved at that moment, not when the
    // provider was stored.
    return newInstance(analyticsReporterProvider.get());
  }

  public static UpdateSecurityProviderWorker_Factory_Factory create(
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider) {
    return new UpdateSecurityProviderWorker_Factory_Factory(analyticsReporterProvider);
  }

  public static UpdateSecurityProviderWorker.Factory newInstance(
      AnalyticsReporter analyticsReporter) {
    return new UpdateSecurityProviderWorker.Factory(analyticsReporter);
  }
}
