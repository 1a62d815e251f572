/*
 * Dagger factory that builds a DynamicConfigSource by pulling a RemoteConfigurationManager from
 * its injected provider and handing it to ArcusModule.provideDynamicConfigSource. Nothing is
 * cached here, so each get() call runs the module method again.
 */
package com.selvivo.kindle.dagger.modules;

import com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager;
import com.selvivo.config.DynamicConfigSource;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ArcusModule_ProvideDynamicConfigSourceFactory implements Provider {
  private final ArcusModule module;

  /**
   * Raw provider whose result get() casts to RemoteConfigurationManager; binding any other type
   * fails with ClassCastException on the first get().
   */
  private final javax.inject.Provider remoteConfigurationManagerProvider;

  public ArcusModule_ProvideDynamicConfigSourceFactory(ArcusModule module,
      javax.inject.Provider remoteConfigurationManagerProvider) {
    this.module = module;
    this.remoteConfigurationManagerProvider = remoteConfigurationManagerProvider;
  }

  @Override
  public DynamicConfigSource get() {
    return provideDynamicConfigSource(module, (RemoteConfigurationManager) remoteConfigurationManagerProvider.get());
  }

  public static ArcusModule_ProvideDynamicConfigSourceFactory create(ArcusModule module,
      javax.inject.Provider remoteConfigurationManagerProvider) {
    return new ArcusModule_ProvideDynamicConfigSourceFactory(module, remoteConfigurationManagerProvider);
  }

  public static DynamicConfigSource provideDynamicConfigSource(ArcusModule instance,
      RemoteConfigurationManager remoteConfigManager) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null config source is never handed out.
    return Preconditions.checkNotNullFromProvides(instance.provideDynamicConfigSource(remoteConfigManager));
  }
}
