/*
 * Builds AccountLinkChangeWorker.Factory objects for Dagger. Each get() call pulls a
 * current-profile provider and an analytics reporter from the two injected providers, then passes
 * them to newInstance, which constructs a new factory from them.
 */
package com.selvivo.kindle.application;

import com.selvivo.kindle.analytics.AnalyticsReporter;

import dagger.internal.Provider;

public final class AccountLinkChangeWorker_Factory_Factory implements Provider {
  private final javax.inject.Provider profileProvider;

  private final javax.inject.Provider analyticsReporterProvider;

  public AccountLinkChangeWorker_Factory_Factory(javax.inject.Provider profileProvider,
      javax.inject.Provider analyticsReporterProvider) {
    this.profileProvider = profileProvider;
    this.analyticsReporterProvider = analyticsReporterProvider;
  }

  @Override
  public AccountLinkChangeWorker.Factory get() {
    // The injected providers are raw, so each value is cast here, and a provider that supplies
    // another type fails with ClassCastException.
    return newInstance((ICurrentProfileProvider) profileProvider.get(),
        (AnalyticsReporter) analyticsReporterProvider.get());
  }

  public static AccountLinkChangeWorker_Factory_Factory create(
      javax.inject.Provider profileProvider,
      javax.inject.Provider analyticsReporterProvider) {
    return new AccountLinkChangeWorker_Factory_Factory(profileProvider, analyticsReporterProvider);
  }

  /**
   * Builds the factory directly when both dependencies are already in hand, without going through
   * any provider.
   */
  public static AccountLinkChangeWorker.Factory newInstance(ICurrentProfileProvider profile,
      AnalyticsReporter analyticsReporter) {
    return new AccountLinkChangeWorker.Factory(profile, analyticsReporter);
  }
}
