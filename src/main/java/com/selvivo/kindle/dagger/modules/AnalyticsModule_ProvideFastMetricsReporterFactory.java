/*
 * Supplies the MetricsReporter by resolving a Context and passing it to
 * AnalyticsModule.provideFastMetricsReporter, which builds a FastMetricsMetricsReporter on the
 * application context. A new reporter is created on every get(), since neither this factory nor
 * the module method keeps one.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.amazon.goodreads.metrics.MetricsReporter;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AnalyticsModule_ProvideFastMetricsReporterFactory implements Provider<MetricsReporter> {
  private final AnalyticsModule module;

  private final javax.inject.Provider<Context> contextProvider;

  public AnalyticsModule_ProvideFastMetricsReporterFactory(AnalyticsModule module,
      javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public MetricsReporter get() {
    return provideFastMetricsReporter(module, contextProvider.get());
  }

  public static AnalyticsModule_ProvideFastMetricsReporterFactory create(AnalyticsModule module,
      javax.inject.Provider<Context> contextProvider) {
    return new AnalyticsModule_ProvideFastMetricsReporterFactory(module, contextProvider);
  }

  public static MetricsReporter provideFastMetricsReporter(AnalyticsModule instance,
      Context context) {
    // Throws if the module ever returns null, although the module method shown always constructs a
    // new object.
    return Preconditions.checkNotNullFromProvides(instance.provideFastMetricsReporter(context));
  }
}
