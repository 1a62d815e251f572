/*
 * Builds the AWSMobileClient binding from three resolved dependencies: the application Context,
 * the AWSConfiguration and the AnalyticsReporter. They are passed to
 * AWSModule.provideAWSMobileClient. Every get() resolves all three providers again and calls the
 * module method again, so whether callers share one client depends on how the module and this
 * factory's wrapper are scoped.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.selvivo.kindle.analytics.AnalyticsReporter;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AWSModule_ProvideAWSMobileClientFactory implements Provider<AWSMobileClient> {
  private final AWSModule module;

  private final javax.inject.Provider<Context> applicationContextProvider;

  private final javax.inject.Provider<AWSConfiguration> awsConfigProvider;

  private final javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider;

  public AWSModule_ProvideAWSMobileClientFactory(AWSModule module,
      javax.inject.Provider<Context> applicationContextProvider,
      javax.inject.Provider<AWSConfiguration> awsConfigProvider,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider) {
    this.module = module;
    this.applicationContextProvider = applicationContextProvider;
    this.awsConfigProvider = awsConfigProvider;
    this.analyticsReporterProvider = analyticsReporterProvider;
  }

  @Override
  public AWSMobileClient get() {
    // All three providers are called, in argument order, before the module method runs. A failure
    // in any of them aborts the call before the module is reached.
    return provideAWSMobileClient(module, applicationContextProvider.get(), awsConfigProvider.get(), analyticsReporterProvider.get());
  }

  public static AWSModule_ProvideAWSMobileClientFactory create(AWSModule module,
      javax.inject.Provider<Context> applicationContextProvider,
      javax.inject.Provider<AWSConfiguration> awsConfigProvider,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider) {
    return new AWSModule_ProvideAWSMobileClientFactory(module, applicationContextProvider, awsConfigProvider, analyticsReporterProvider);
  }

  public static AWSMobileClient provideAWSMobileClient(AWSModule instance,
      Context applicationContext, AWSConfiguration awsConfig,
      AnalyticsReporter analyticsReporter) {
    // If the module returns a null client, this throws instead of injecting it.
    return Preconditions.checkNotNullFromProvides(instance.provideAWSMobileClient(applicationContext, awsConfig, analyticsReporter));
  }
}
