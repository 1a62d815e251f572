/*
 * Supplies a WeblabManager by delegating to WeblabModule.provideWeblabManager. The factory holds
 * the module plus four providers. On each call, get() resolves a Context, a DeviceIdentity, a
 * PreferenceManager and an AnalyticsReporter, then passes them with the module to the static
 * provideWeblabManager. That method runs the module's method and rejects a null result. create()
 * and the constructor only store references, so nothing is built until get() is called.
 */
package com.selvivo.kindle.weblab;

import android.content.Context;

import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.identity.DeviceIdentity;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class WeblabModule_ProvideWeblabManagerFactory implements Provider<WeblabManager> {
  // The module object whose provideWeblabManager method does the actual construction. It is held
  // directly rather than through a provider, so the same module serves every get() call.
  private final WeblabModule module;

  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<DeviceIdentity> deviceIdentityProvider;

  private final javax.inject.Provider<PreferenceManager> preferenceManagerProvider;

  private final javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider;

  public WeblabModule_ProvideWeblabManagerFactory(WeblabModule module,
      javax.inject.Provider<Context> contextProvider, javax.inject.Provider<DeviceIdentity> deviceIdentityProvider,
      javax.inject.Provider<PreferenceManager> preferenceManagerProvider,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.deviceIdentityProvider = deviceIdentityProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.analyticsReporterProvider = analyticsReporterProvider;
  }

  @Override
  public WeblabManager get() {
    // Each provider is called once per get(), in parameter order, so a new manager may be produced
    // on every call unless the module itself reuses one.
    return provideWeblabManager(module, contextProvider.get(), deviceIdentityProvider.get(), preferenceManagerProvider.get(), analyticsReporterProvider.get());
  }

  public static WeblabModule_ProvideWeblabManagerFactory create(WeblabModule module,
      javax.inject.Provider<Context> contextProvider, javax.inject.Provider<DeviceIdentity> deviceIdentityProvider,
      javax.inject.Provider<PreferenceManager> preferenceManagerProvider,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider) {
    return new WeblabModule_ProvideWeblabManagerFactory(module, contextProvider, deviceIdentityProvider, preferenceManagerProvider, analyticsReporterProvider);
  }

  public static WeblabManager provideWeblabManager(WeblabModule instance, Context context,
      DeviceIdentity deviceIdentity, PreferenceManager preferenceManager,
      AnalyticsReporter analyticsReporter) {
    // Dagger's checkNotNullFromProvides throws if the module method returns null, so neither this
    // method nor get() ever hands back null.
    return Preconditions.checkNotNullFromProvides(instance.provideWeblabManager(context, deviceIdentity, preferenceManager, analyticsReporter));
  }
}
