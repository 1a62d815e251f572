/*
 * Builds UserTargetingFetcher objects from three stored providers. The constructor only keeps the
 * providers. Each get() call asks every provider for a value, casts it to the type the fetcher's
 * constructor takes, and passes the values through newInstance, so every call yields a new
 * fetcher.
 */
package com.selvivo.kindle.utils;

import com.selvivo.kca.KcaService;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;

import dagger.internal.Provider;

public final class UserTargetingFetcher_Factory implements Provider {
    /**
     * These raw providers return Object, so get() casts their values, and a value of the wrong
     * type fails there with a ClassCastException.
     */
    private final javax.inject.Provider currentProfileProvider;
    private final javax.inject.Provider analyticsReporterProvider;
    private final javax.inject.Provider kcaServiceProvider;

    public UserTargetingFetcher_Factory(javax.inject.Provider currentProfileProvider, javax.inject.Provider analyticsReporterProvider, javax.inject.Provider kcaServiceProvider) {
        this.currentProfileProvider = currentProfileProvider;
        this.analyticsReporterProvider = analyticsReporterProvider;
        this.kcaServiceProvider = kcaServiceProvider;
    }

    @Override
    public UserTargetingFetcher get() {
        // The argument order must match the UserTargetingFetcher constructor: profile provider,
        // analytics reporter, then KcaService.
        return newInstance((ICurrentProfileProvider) currentProfileProvider.get(), (AnalyticsReporter) analyticsReporterProvider.get(), (KcaService) kcaServiceProvider.get());
    }

    /**
     * Static entry point that does the same as calling the constructor with these three providers.
     */
    public static UserTargetingFetcher_Factory create(javax.inject.Provider currentProfileProvider, javax.inject.Provider analyticsReporterProvider, javax.inject.Provider kcaServiceProvider) {
        return new UserTargetingFetcher_Factory(currentProfileProvider, analyticsReporterProvider, kcaServiceProvider);
    }

    /**
     * Builds a fetcher from values the caller already holds, with no provider lookup.
     */
    public static UserTargetingFetcher newInstance(ICurrentProfileProvider currentProfileProvider, AnalyticsReporter analyticsReporter, KcaService kcaService) {
        return new UserTargetingFetcher(currentProfileProvider, analyticsReporter, kcaService);
    }
}
