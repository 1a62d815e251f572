/*
 * Provides the PinpointManager binding from four resolved dependencies: the application Context,
 * the AWSConfiguration, the AWSMobileClient and the AnalyticsReporter. All four are passed
 * straight to AWSModule.providePinpointManager. The configuration and mobile client it takes are
 * the same types the neighbouring AWSModule factories produce. Its own result is the type consumed
 * by the PinpointInitializer and manager-Flow factories.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.selvivo.kindle.analytics.AnalyticsReporter;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AWSModule_ProvidePinpointManagerFactory implements Provider<PinpointManager> {
  private final AWSModule module;

  private final javax.inject.Provider<Context> applicationContextProvider;

  private final javax.inject.Provider<AWSConfiguration> awsConfigProvider;

  private final javax.inject.Provider<AWSMobileClient> awsMobileClientProvider;

  private final javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider;

  public AWSModule_ProvidePinpointManagerFactory(AWSModule module,
      javax.inject.Provider<Context> applicationContextProvider,
      javax.inject.Provider<AWSConfiguration> awsConfigProvider,
      javax.inject.Provider<AWSMobileClient> awsMobileClientProvider,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider) {
    this.module = module;
    this.applicationContextProvider = applicationContextProvider;
    this.awsConfigProvider = awsConfigProvider;
    this.awsMobileClientProvider = awsMobileClientProvider;
    this.analyticsReporterProvider = analyticsReporterProvider;
  }

  @Override
  public PinpointManager get() {
    // Providers are resolved in argument order before the module method runs. The configuration is
    // requested here separately from whatever configuration the mobile client was built with, so
    // the two are the same object only if that binding returns the same value each time.
    return providePinpointManager(module, applicationContextProvider.get(), awsConfigProvider.get(), awsMobileClientProvider.get(), analyticsReporterProvider.get());
  }

  public static AWSModule_ProvidePinpointManagerFactory create(AWSModule module,
      javax.inject.Provider<Context> applicationContextProvider,
      javax.inject.Provider<AWSConfiguration> awsConfigProvider,
      javax.inject.Provider<AWSMobileClient> awsMobileClientProvider,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider) {
    return new AWSModule_ProvidePinpointManagerFactory(module, applicationContextProvider, awsConfigProvider, awsMobileClientProvider, analyticsReporterProvider);
  }

  public static PinpointManager providePinpointManager(AWSModule instance, Context applicationContext,
      AWSConfiguration awsConfig, AWSMobileClient awsMobileClient,
      AnalyticsReporter analyticsReporter) {
    // A null manager from the module throws here instead of being passed on to the initializer or
    // Flow bindings.
    return Preconditions.checkNotNullFromProvides(instance.providePinpointManager(applicationContext, awsConfig, awsMobileClient, analyticsReporter));
  }
}
