/*
 * Supplies IAppConfig by resolving a Context and calling AppModule.provideAppConfig. That method
 * builds an AppConfig whose release mode was fixed when the module was constructed.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.selvivo.kindle.application.IAppConfig;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideAppConfigFactory implements Provider<IAppConfig> {
  private final AppModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public AppModule_ProvideAppConfigFactory(AppModule module,
      javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public IAppConfig get() {
    return provideAppConfig(module, contextProvider.get());
  }

  public static AppModule_ProvideAppConfigFactory create(AppModule module,
      javax.inject.Provider<Context> contextProvider) {
    return new AppModule_ProvideAppConfigFactory(module, contextProvider);
  }

  public static IAppConfig provideAppConfig(AppModule instance, Context appContext) {
    // A new AppConfig is built on each get(). A null return would throw here rather than be
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.provideAppConfig(appContext));
  }
}
