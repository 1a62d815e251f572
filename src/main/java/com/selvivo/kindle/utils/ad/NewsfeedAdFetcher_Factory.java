/*
 * Dagger-style provider that builds a NewsfeedAdFetcher from seven injected providers. create and
 * the constructor only store them; get pulls one value from each provider and passes them to
 * newInstance, which calls the fetcher's constructor. Each get() call therefore builds a new
 * fetcher unless the providers themselves hand back shared instances.
 */
package com.selvivo.kindle.utils.ad;

import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kca.KcaService;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.utils.UserTargetingFetcher;

import dagger.internal.Provider;

import java.util.concurrent.ExecutorService;

public final class NewsfeedAdFetcher_Factory implements Provider {
    private final javax.inject.Provider analyticsReporterProvider;

    private final javax.inject.Provider currentProfileProvider;

    private final javax.inject.Provider executorServiceProvider;

    private final javax.inject.Provider kcaServiceProvider;

    private final javax.inject.Provider newsfeedAdRepositoryProvider;

    private final javax.inject.Provider preferenceManagerProvider;

    private final javax.inject.Provider userTargetingFetcherProvider;

    /**
     * Providers are taken by position in this order: user targeting, KCA service, current profile,
     * preferences, analytics, repository, executor. The order must match the casts in get, because
     * swapping two providers only shows up there as a ClassCastException.
     */
    public NewsfeedAdFetcher_Factory(javax.inject.Provider provider, javax.inject.Provider provider2, javax.inject.Provider provider3, javax.inject.Provider provider4, javax.inject.Provider provider5, javax.inject.Provider provider6, javax.inject.Provider provider7) {
        this.userTargetingFetcherProvider = provider;
        this.kcaServiceProvider = provider2;
        this.currentProfileProvider = provider3;
        this.preferenceManagerProvider = provider4;
        this.analyticsReporterProvider = provider5;
        this.newsfeedAdRepositoryProvider = provider6;
        this.executorServiceProvider = provider7;
    }

    public static NewsfeedAdFetcher_Factory create(javax.inject.Provider provider, javax.inject.Provider provider2, javax.inject.Provider provider3, javax.inject.Provider provider4, javax.inject.Provider provider5, javax.inject.Provider provider6, javax.inject.Provider provider7) {
        return new NewsfeedAdFetcher_Factory(provider, provider2, provider3, provider4, provider5, provider6, provider7);
    }

    public static NewsfeedAdFetcher newInstance(UserTargetingFetcher userTargetingFetcher, KcaService kcaService, ICurrentProfileProvider currentProfileProvider, PreferenceManager preferenceManager, AnalyticsReporter analyticsReporter, NewsfeedAdRepository newsfeedAdRepository, ExecutorService executorService) {
        return new NewsfeedAdFetcher(userTargetingFetcher, kcaService, currentProfileProvider, preferenceManager, analyticsReporter, newsfeedAdRepository, executorService);
    }

    @Override
    public NewsfeedAdFetcher get() {
        // The providers are raw types, so the type of each supplied value is checked only by these
        // casts, each time get() runs.
        return newInstance((UserTargetingFetcher) this.userTargetingFetcherProvider.get(), (KcaService) this.kcaServiceProvider.get(), (ICurrentProfileProvider) this.currentProfileProvider.get(), (PreferenceManager) this.preferenceManagerProvider.get(), (AnalyticsReporter) this.analyticsReporterProvider.get(), (NewsfeedAdRepository) this.newsfeedAdRepositoryProvider.get(), (ExecutorService) this.executorServiceProvider.get());
    }
}
