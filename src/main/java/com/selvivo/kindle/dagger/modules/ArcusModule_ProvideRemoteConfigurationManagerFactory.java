/*
 * Dagger factory that resolves a Context and passes it to
 * ArcusModule.provideRemoteConfigurationManager, producing the type the DynamicConfigSource
 * factory takes as input. Nothing is cached, so each get() call runs the module method again.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ArcusModule_ProvideRemoteConfigurationManagerFactory implements Provider {
  private final ArcusModule module;

  private final javax.inject.Provider contextProvider;

  public ArcusModule_ProvideRemoteConfigurationManagerFactory(ArcusModule module,
      javax.inject.Provider contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RemoteConfigurationManager get() {
    // The Context comes from the provider on each call, not at construction, so that provider is
    // only invoked when a manager is requested.
    return provideRemoteConfigurationManager(module, (Context) contextProvider.get());
  }

  public static ArcusModule_ProvideRemoteConfigurationManagerFactory create(ArcusModule module,
      javax.inject.Provider contextProvider) {
    return new ArcusModule_ProvideRemoteConfigurationManagerFactory(module, contextProvider);
  }

  public static RemoteConfigurationManager provideRemoteConfigurationManager(ArcusModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideRemoteConfigurationManager(context));
  }
}
