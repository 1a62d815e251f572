/*
 * Supplies ArcusConfigurationWorker.Factory instances to the Dagger graph. It holds two
 * javax.inject providers and resolves both at each get, remote configuration manager first and
 * analytics reporter second, before calling the Factory constructor. create is a static twin of
 * the constructor and takes the same arguments.
 */
package com.selvivo.config.arcus;

import com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager;
import com.selvivo.kindle.analytics.AnalyticsReporter;

import dagger.internal.Provider;

/**
 * Provider that builds a new ArcusConfigurationWorker.Factory on every get call from the remote
 * configuration manager and analytics providers.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ArcusConfigurationWorker_Factory_Factory implements Provider<ArcusConfigurationWorker.Factory> {
  // Kept as a provider and resolved lazily, so nothing is fetched until the first get. Whether
  // repeated gets see one manager depends on that provider's scope.
  private final javax.inject.Provider<RemoteConfigurationManager> remoteConfigurationManagerProvider;

  private final javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider;

  public ArcusConfigurationWorker_Factory_Factory(
      javax.inject.Provider<RemoteConfigurationManager> remoteConfigurationManagerProvider,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider) {
    this.remoteConfigurationManagerProvider = remoteConfigurationManagerProvider;
    this.analyticsReporterProvider = analyticsReporterProvider;
  }

  @Override
  public ArcusConfigurationWorker.Factory get() {
    return new ArcusConfigurationWorker.Factory(remoteConfigurationManagerProvider.get(), analyticsReporterProvider.get());
  }

  public static ArcusConfigurationWorker_Factory_Factory create(
      javax.inject.Provider<RemoteConfigurationManager> remoteConfigurationManagerProvider,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider) {
    return new ArcusConfigurationWorker_Factory_Factory(remoteConfigurationManagerProvider, analyticsReporterProvider);
  }
}
