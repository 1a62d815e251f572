/*
 * Supplies PinpointInitializer by combining the current-profile source, the analytics reporter and
 * a PinpointManager, then leaving construction to AWSModule.providePinpointInitializer. The
 * factory holds the module and three providers, and get() resolves them in order on each call. The
 * PinpointManager provider is resolved eagerly here, so asking for an initializer also runs
 * whatever work producing the manager involves.
 */
package com.selvivo.kindle.dagger.modules;

import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.pushnotifications.PinpointInitializer;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AWSModule_ProvidePinpointInitializerFactory implements Provider<PinpointInitializer> {
  private final AWSModule module;

  /**
   * This is an injection provider whose value is itself an ICurrentProfileProvider. It is resolved
   * once per get() and handed to the module unchanged.
   */
  private final javax.inject.Provider<ICurrentProfileProvider> currentProfileProvider;

  private final javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider;

  private final javax.inject.Provider<PinpointManager> pinpointManagerProvider;

  public AWSModule_ProvidePinpointInitializerFactory(AWSModule module,
      javax.inject.Provider<ICurrentProfileProvider> currentProfileProvider,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider,
      javax.inject.Provider<PinpointManager> pinpointManagerProvider) {
    this.module = module;
    this.currentProfileProvider = currentProfileProvider;
    this.analyticsReporterProvider = analyticsReporterProvider;
    this.pinpointManagerProvider = pinpointManagerProvider;
  }

  @Override
  public PinpointInitializer get() {
    return providePinpointInitializer(module, currentProfileProvider.get(), analyticsReporterProvider.get(), pinpointManagerProvider.get());
  }

  public static AWSModule_ProvidePinpointInitializerFactory create(AWSModule module,
      javax.inject.Provider<ICurrentProfileProvider> currentProfileProvider,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider,
      javax.inject.Provider<PinpointManager> pinpointManagerProvider) {
    return new AWSModule_ProvidePinpointInitializerFactory(module, currentProfileProvider, analyticsReporterProvider, pinpointManagerProvider);
  }

  public static PinpointInitializer providePinpointInitializer(AWSModule instance,
      ICurrentProfileProvider currentProfileProvider, AnalyticsReporter analyticsReporter,
      PinpointManager pinpointManager) {
    // A null from the module is rejected with an exception, so callers can rely on getting a
    // non-null initializer.
    return Preconditions.checkNotNullFromProvides(instance.providePinpointInitializer(currentProfileProvider, analyticsReporter, pinpointManager));
  }
}
