/*
 * Supplies RefreshUserTargetingWorker.Factory objects through dependency injection. It holds five
 * providers: UserTargetingFetcher, NewsfeedAdFetcher, NewsfeedAdRepository, PreferenceManager and
 * AnalyticsReporter. get() resolves each one once per call and hands them to newInstance, which
 * passes them to the Factory constructor in that order. The constructor and create() only store
 * the providers.
 */
package com.selvivo.kindle.workmanager;

import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.utils.UserTargetingFetcher;
import com.selvivo.kindle.utils.ad.NewsfeedAdFetcher;
import com.selvivo.kindle.utils.ad.NewsfeedAdRepository;

import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RefreshUserTargetingWorker_Factory_Factory implements Provider<RefreshUserTargetingWorker.Factory> {
  private final javax.inject.Provider<UserTargetingFetcher> userTargetingFetcherProvider;

  // The ad fetcher and ad repository resolved here are the same types that
  // NewsfeedAdPlacer_Factory supplies to NewsfeedAdPlacer. Whether both receive the same objects
  // depends on how these providers are scoped.
  private final javax.inject.Provider<NewsfeedAdFetcher> newsfeedAdFetcherProvider;

  private final javax.inject.Provider<NewsfeedAdRepository> newsfeedAdRepositoryProvider;

  private final javax.inject.Provider<PreferenceManager> preferenceManagerProvider;

  private final javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider;

  public RefreshUserTargetingWorker_Factory_Factory(
      javax.inject.Provider<UserTargetingFetcher> userTargetingFetcherProvider,
      javax.inject.Provider<NewsfeedAdFetcher> newsfeedAdFetcherProvider,
      javax.inject.Provider<NewsfeedAdRepository> newsfeedAdRepositoryProvider,
      javax.inject.Provider<PreferenceManager> preferenceManagerProvider,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider) {
    this.userTargetingFetcherProvider = userTargetingFetcherProvider;
    this.newsfeedAdFetcherProvider = newsfeedAdFetcherProvider;
    this.newsfeedAdRepositoryProvider = newsfeedAdRepositoryProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.analyticsReporterProvider = analyticsReporterProvider;
  }

  @Override
  public RefreshUserTargetingWorker.Factory get() {
    // Each call builds a new Factory and calls every one of the five providers again.
    return newInstance(userTargetingFetcherProvider.get(), newsfeedAdFetcherProvider.get(), newsfeedAdRepositoryProvider.get(), preferenceManagerProvider.get(), analyticsReporterProvider.get());
  }

  public static RefreshUserTargetingWorker_Factory_Factory create(
      javax.inject.Provider<UserTargetingFetcher> userTargetingFetcherProvider,
      javax.inject.Provider<NewsfeedAdFetcher> newsfeedAdFetcherProvider,
      javax.inject.Provider<NewsfeedAdRepository> newsfeedAdRepositoryProvider,
      javax.inject.Provider<PreferenceManager> preferenceManagerProvider,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider) {
    return new RefreshUserTargetingWorker_Factory_Factory(userTargetingFetcherProvider, newsfeedAdFetcherProvider, newsfeedAdRepositoryProvider, preferenceManagerProvider, analyticsReporterProvider);
  }

  // A static path that constructs the Factory from dependencies already resolved. get() uses it as
  // well, so the argument order here is the one that must match the Factory constructor.
  public static RefreshUserTargetingWorker.Factory newInstance(
      UserTargetingFetcher userTargetingFetcher, NewsfeedAdFetcher newsfeedAdFetcher,
      NewsfeedAdRepository newsfeedAdRepository, PreferenceManager preferenceManager,
      AnalyticsReporter analyticsReporter) {
    return new RefreshUserTargetingWorker.Factory(userTargetingFetcher, newsfeedAdFetcher, newsfeedAdRepository, preferenceManager, analyticsReporter);
  }
}
