/*
 * Builds NewsfeedAdPlacer objects for dependency injection. get() pulls one AnalyticsReporter, one
 * NewsfeedAdFetcher and one NewsfeedAdRepository from the held providers on each call, and hands
 * them to newInstance, which calls the placer constructor in that argument order. create() and the
 * constructor only store the providers, so no dependency is resolved until get() runs.
 */
package com.selvivo.kindle.utils.ad;

import com.selvivo.kindle.analytics.AnalyticsReporter;

import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class NewsfeedAdPlacer_Factory implements Provider<NewsfeedAdPlacer> {
  private final javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider;

  private final javax.inject.Provider<NewsfeedAdFetcher> newsfeedAdFetcherProvider;

  private final javax.inject.Provider<NewsfeedAdRepository> newsfeedAdRepositoryProvider;

  public NewsfeedAdPlacer_Factory(javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider,
      javax.inject.Provider<NewsfeedAdFetcher> newsfeedAdFetcherProvider,
      javax.inject.Provider<NewsfeedAdRepository> newsfeedAdRepositoryProvider) {
    this.analyticsReporterProvider = analyticsReporterProvider;
    this.newsfeedAdFetcherProvider = newsfeedAdFetcherProvider;
    this.newsfeedAdRepositoryProvider = newsfeedAdRepositoryProvider;
  }

  @Override
  public NewsfeedAdPlacer get() {
    // Every call asks all three providers again. Whether separate placers share one repository
    // therefore depends on how those providers scope their objects.
    return newInstance(analyticsReporterProvider.get(), newsfeedAdFetcherProvider.get(), newsfeedAdRepositoryProvider.get());
  }

  public static NewsfeedAdPlacer_Factory create(
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider,
      javax.inject.Provider<NewsfeedAdFetcher> newsfeedAdFetcherProvider,
      javax.inject.Provider<NewsfeedAdRepository> newsfeedAdRepositoryProvider) {
    return new NewsfeedAdPlacer_Factory(analyticsReporterProvider, newsfeedAdFetcherProvider, newsfeedAdRepositoryProvider);
  }

  // This static path is for callers that already hold the dependencies. get() also routes through
  // it, so the argument order here must match the NewsfeedAdPlacer constructor.
  public static NewsfeedAdPlacer newInstance(AnalyticsReporter analyticsReporter,
      NewsfeedAdFetcher newsfeedAdFetcher, NewsfeedAdRepository newsfeedAdRepository) {
    return new NewsfeedAdPlacer(analyticsReporter, newsfeedAdFetcher, newsfeedAdRepository);
  }
}
