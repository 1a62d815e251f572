/*
 * Supplies ExecutorService from AnalyticsModule by delegating each get() to the module method.
 * That method creates a new single-thread executor every time, so every get() yields a separate
 * executor with its own worker thread once work is submitted.
 */
package com.selvivo.kindle.dagger.modules;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.concurrent.ExecutorService;

public final class AnalyticsModule_ProvideExecutorServiceFactory implements Provider<ExecutorService> {
  private final AnalyticsModule module;

  public AnalyticsModule_ProvideExecutorServiceFactory(AnalyticsModule module) {
    this.module = module;
  }

  @Override
  public ExecutorService get() {
    return provideExecutorService(module);
  }

  public static AnalyticsModule_ProvideExecutorServiceFactory create(AnalyticsModule module) {
    return new AnalyticsModule_ProvideExecutorServiceFactory(module);
  }

  public static ExecutorService provideExecutorService(AnalyticsModule instance) {
    // The null check throws if the module returns null, which the module method shown never does.
    return Preconditions.checkNotNullFromProvides(instance.provideExecutorService());
  }
}
