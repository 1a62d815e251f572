/*
 * Supplies DeviceIdentity objects for dependency injection: create wraps a preference-manager
 * provider and a context provider, and each get call pulls a fresh value from both and hands them
 * to newInstance, which runs the constructor.
 */
package com.selvivo.kindle.identity;

import android.content.Context;

import com.selvivo.android.util.PreferenceManager;

import dagger.internal.Provider;

public final class DeviceIdentity_Factory implements Provider<DeviceIdentity> {
  private final javax.inject.Provider<PreferenceManager> preferenceManagerProvider;

  private final javax.inject.Provider<Context> contextProvider;

  public DeviceIdentity_Factory(javax.inject.Provider<PreferenceManager> preferenceManagerProvider,
      javax.inject.Provider<Context> contextProvider) {
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceIdentity get() {
    // Nothing is cached here, so every get builds a new DeviceIdentity, with the preference
    // manager resolved before the context.
    return newInstance(preferenceManagerProvider.get(), contextProvider.get());
  }

  public static DeviceIdentity_Factory create(
      javax.inject.Provider<PreferenceManager> preferenceManagerProvider,
      javax.inject.Provider<Context> contextProvider) {
    return new DeviceIdentity_Factory(preferenceManagerProvider, contextProvider);
  }

  public static DeviceIdentity newInstance(PreferenceManager preferenceManager, Context context) {
    return new DeviceIdentity(preferenceManager, context);
  }
}
