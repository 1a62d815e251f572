/*
 * Provider that builds a new AnalyticsReporter on every get call, pulling its executor,
 * click-stream reporter and metrics reporter from three injected providers. create wraps the
 * providers in a factory. newInstance builds a reporter directly from ready dependencies.
 */
package com.selvivo.kindle.analytics;

import com.amazon.goodreads.metrics.MetricsReporter;

import dagger.internal.Provider;

import java.util.concurrent.ExecutorService;

public final class AnalyticsReporter_Factory implements Provider {
    /**
     * The providers are untyped, so get casts each result. A provider yielding the wrong type
     * fails with ClassCastException only when get runs.
     */
    private final javax.inject.Provider executorProvider;
    private final javax.inject.Provider clickStreamReporterProvider;
    private final javax.inject.Provider metricsReporterProvider;

    /**
     * Argument order is fixed: executor, then click-stream reporter, then metrics reporter.
     * Swapping any two fails at the casts in get.
     */
    public AnalyticsReporter_Factory(javax.inject.Provider provider, javax.inject.Provider provider2, javax.inject.Provider provider3) {
        this.executorProvider = provider;
        this.clickStreamReporterProvider = provider2;
        this.metricsReporterProvider = provider3;
    }

    @Override
    public AnalyticsReporter get() {
        return newInstance((ExecutorService) this.executorProvider.get(), (ClickStreamReporter) this.clickStreamReporterProvider.get(), (MetricsReporter) this.metricsReporterProvider.get());
    }

    public static AnalyticsReporter_Factory create(javax.inject.Provider provider, javax.inject.Provider provider2, javax.inject.Provider provider3) {
        return new AnalyticsReporter_Factory(provider, provider2, provider3);
    }

    public static AnalyticsReporter newInstance(ExecutorService executorService, ClickStreamReporter clickStreamReporter, MetricsReporter metricsReporter) {
        return new AnalyticsReporter(executorService, clickStreamReporter, metricsReporter);
    }
}
