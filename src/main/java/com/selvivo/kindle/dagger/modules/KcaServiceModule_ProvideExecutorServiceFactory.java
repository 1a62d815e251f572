/*
 * Supplies the ExecutorService for injection by passing the app config to
 * KcaServiceModule.provideExecutorService. The static method can be called directly with a config
 * that is already resolved.
 */
package com.selvivo.kindle.dagger.modules;

import com.selvivo.kindle.application.IAppConfig;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.concurrent.ExecutorService;

public final class KcaServiceModule_ProvideExecutorServiceFactory implements Provider<ExecutorService> {
  private final KcaServiceModule module;

  private final javax.inject.Provider<IAppConfig> appConfigProvider;

  public KcaServiceModule_ProvideExecutorServiceFactory(KcaServiceModule module,
      javax.inject.Provider<IAppConfig> appConfigProvider) {
    this.module = module;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public ExecutorService get() {
    // Each call builds a new fixed thread pool through the module, so repeated calls without
    // scoping would create separate pools.
    return provideExecutorService(module, appConfigProvider.get());
  }

  public static KcaServiceModule_ProvideExecutorServiceFactory create(KcaServiceModule module,
      javax.inject.Provider<IAppConfig> appConfigProvider) {
    return new KcaServiceModule_ProvideExecutorServiceFactory(module, appConfigProvider);
  }

  public static ExecutorService provideExecutorService(KcaServiceModule instance,
      IAppConfig appConfig) {
    // A null executor from the module becomes a NullPointerException from Dagger's
    // checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(instance.provideExecutorService(appConfig));
  }
}
