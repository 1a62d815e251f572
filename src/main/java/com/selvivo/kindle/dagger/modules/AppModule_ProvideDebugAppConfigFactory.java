/*
 * Supplies DebugAppConfig from AppModule. Unlike the other factories here, it skips the non-null
 * check, because the module returns null when developer mode is off. That null goes straight to
 * whoever requested the binding.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.selvivo.kindle.application.DebugAppConfig;

import dagger.internal.Provider;

public final class AppModule_ProvideDebugAppConfigFactory implements Provider<DebugAppConfig> {
  private final AppModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public AppModule_ProvideDebugAppConfigFactory(AppModule module,
      javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DebugAppConfig get() {
    return provideDebugAppConfig(module, contextProvider.get());
  }

  public static AppModule_ProvideDebugAppConfigFactory create(AppModule module,
      javax.inject.Provider<Context> contextProvider) {
    return new AppModule_ProvideDebugAppConfigFactory(module, contextProvider);
  }

  public static DebugAppConfig provideDebugAppConfig(AppModule instance, Context appContext) {
    // With developer mode on, a new DebugAppConfig is built on each call.
    return instance.provideDebugAppConfig(appContext);
  }
}
