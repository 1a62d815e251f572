/*
 * Supplies the MetricsFactory by resolving a Context and delegating to
 * AnalyticsModule.provideMetricsFactory. That method prefers a factory registered with the system
 * and falls back to the library's singleton.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.amazon.client.metrics.MetricsFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AnalyticsModule_ProvideMetricsFactoryFactory implements Provider<MetricsFactory> {
  private final AnalyticsModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public AnalyticsModule_ProvideMetricsFactoryFactory(AnalyticsModule module,
      javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MetricsFactory get() {
    return provideMetricsFactory(module, contextProvider.get());
  }

  public static AnalyticsModule_ProvideMetricsFactoryFactory create(AnalyticsModule module,
      javax.inject.Provider<Context> contextProvider) {
    return new AnalyticsModule_ProvideMetricsFactoryFactory(module, contextProvider);
  }

  public static MetricsFactory provideMetricsFactory(AnalyticsModule instance, Context context) {
    // If both the system lookup and the fallback yield null, the null check throws instead of
    // injecting null.
    return Preconditions.checkNotNullFromProvides(instance.provideMetricsFactory(context));
  }
}
