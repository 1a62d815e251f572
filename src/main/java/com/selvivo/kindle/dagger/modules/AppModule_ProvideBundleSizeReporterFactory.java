/*
 * Supplies BundleSizeReporter by resolving the AnalyticsReporter and passing it to
 * AppModule.provideBundleSizeReporter, which wraps it in a new reporter object. Unlike the other
 * AppModule factories, this one needs no Context, only the analytics dependency.
 */
package com.selvivo.kindle.dagger.modules;

import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kindle.analytics.AnalyticsReporter;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideBundleSizeReporterFactory implements Provider<BundleSizeReporter> {
  private final AppModule module;

  private final javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider;

  public AppModule_ProvideBundleSizeReporterFactory(AppModule module,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider) {
    this.module = module;
    this.analyticsReporterProvider = analyticsReporterProvider;
  }

  @Override
  public BundleSizeReporter get() {
    // The analytics provider is resolved on every get(), and each call builds a separate
    // BundleSizeReporter around the result.
    return provideBundleSizeReporter(module, analyticsReporterProvider.get());
  }

  public static AppModule_ProvideBundleSizeReporterFactory create(AppModule module,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider) {
    return new AppModule_ProvideBundleSizeReporterFactory(module, analyticsReporterProvider);
  }

  public static BundleSizeReporter provideBundleSizeReporter(AppModule instance,
      AnalyticsReporter analyticsReporter) {
    return Preconditions.checkNotNullFromProvides(instance.provideBundleSizeReporter(analyticsReporter));
  }
}
