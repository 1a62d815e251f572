/*
 * Supplies PushNotificationWorker.Factory objects through dependency injection. It stores six
 * providers: the current profile provider, KcaService, AnalyticsReporter, PinpointManager,
 * PreferenceManager and PinpointInitializer. get() resolves each one once per call and passes them
 * to newInstance, which calls the Factory constructor with the same six values in the same order.
 * create() and the constructor only keep the providers, so no dependency is built until get()
 * runs.
 */
package com.selvivo.kindle.workmanager;

import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kca.KcaService;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.pushnotifications.PinpointInitializer;

import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PushNotificationWorker_Factory_Factory implements Provider<PushNotificationWorker.Factory> {
  // Yields the ICurrentProfileProvider that is passed to the Factory as its first argument.
  private final javax.inject.Provider<ICurrentProfileProvider> profileProvider;

  private final javax.inject.Provider<KcaService> kcaServiceProvider;

  private final javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider;

  // Yields the Pinpoint SDK's PinpointManager. It is passed to the Factory next to the
  // PinpointInitializer resolved from pinpointInitializerProvider, and both come from separate
  // providers.
  private final javax.inject.Provider<PinpointManager> pinpointManagerProvider;

  private final javax.inject.Provider<PreferenceManager> preferenceManagerProvider;

  private final javax.inject.Provider<PinpointInitializer> pinpointInitializerProvider;

  public PushNotificationWorker_Factory_Factory(javax.inject.Provider<ICurrentProfileProvider> profileProvider,
      javax.inject.Provider<KcaService> kcaServiceProvider,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider,
      javax.inject.Provider<PinpointManager> pinpointManagerProvider,
      javax.inject.Provider<PreferenceManager> preferenceManagerProvider,
      javax.inject.Provider<PinpointInitializer> pinpointInitializerProvider) {
    this.profileProvider = profileProvider;
    this.kcaServiceProvider = kcaServiceProvider;
    this.analyticsReporterProvider = analyticsReporterProvider;
    this.pinpointManagerProvider = pinpointManagerProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.pinpointInitializerProvider = pinpointInitializerProvider;
  }

  @Override
  public PushNotificationWorker.Factory get() {
    // All six providers are called on each get(), so a new Factory is made every time. Whether its
    // dependencies are shared with other objects depends on each provider's scoping.
    return newInstance(profileProvider.get(), kcaServiceProvider.get(), analyticsReporterProvider.get(), pinpointManagerProvider.get(), preferenceManagerProvider.get(), pinpointInitializerProvider.get());
  }

  // A static creation path that only wraps the providers and calls none of them.
  public static PushNotificationWorker_Factory_Factory create(
      javax.inject.Provider<ICurrentProfileProvider> profileProvider,
      javax.inject.Provider<KcaService> kcaServiceProvider,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider,
      javax.inject.Provider<PinpointManager> pinpointManagerProvider,
      javax.inject.Provider<PreferenceManager> preferenceManagerProvider,
      javax.inject.Provider<PinpointInitializer> pinpointInitializerProvider) {
    return new PushNotificationWorker_Factory_Factory(profileProvider, kcaServiceProvider, analyticsReporterProvider, pinpointManagerProvider, preferenceManagerProvider, pinpointInitializerProvider);
  }

  // Builds the Factory directly from resolved dependencies. get() routes through here, so both
  // paths construct it the same way and this argument order must follow the Factory constructor.
  public static PushNotificationWorker.Factory newInstance(ICurrentProfileProvider profileProvider,
      KcaService kcaService, AnalyticsReporter analyticsReporter,
      PinpointManager pinpointManager, PreferenceManager preferenceManager,
      PinpointInitializer pinpointInitializer) {
    return new PushNotificationWorker.Factory(profileProvider, kcaService, analyticsReporter, pinpointManager, preferenceManager, pinpointInitializer);
  }
}
