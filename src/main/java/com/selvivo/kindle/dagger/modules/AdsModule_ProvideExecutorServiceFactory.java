/*
 * Hands out the ExecutorService built by AdsModule.provideExecutorService. It calls the module on
 * every get() and throws if the module returns null.
 */
package com.selvivo.kindle.dagger.modules;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.concurrent.ExecutorService;

public final class AdsModule_ProvideExecutorServiceFactory implements Provider<ExecutorService> {
  private final AdsModule module;

  public AdsModule_ProvideExecutorServiceFactory(AdsModule module) {
    this.module = module;
  }

  @Override
  public ExecutorService get() {
    return provideExecutorService(module);
  }

  public static AdsModule_ProvideExecutorServiceFactory create(AdsModule module) {
    return new AdsModule_ProvideExecutorServiceFactory(module);
  }

  public static ExecutorService provideExecutorService(AdsModule instance) {
    // Nothing is cached here, so each get() returns whatever the module method produces on that
    // call.
    return Preconditions.checkNotNullFromProvides(instance.provideExecutorService());
  }
}
