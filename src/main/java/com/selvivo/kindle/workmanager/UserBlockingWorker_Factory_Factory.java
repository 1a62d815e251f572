/*
 * Supplies UserBlockingWorker.Factory objects built from a SiriusApolloClient and an
 * AnalyticsReporter. The constructor or create() stores the two providers. On each call, get()
 * resolves both, client first, and passes them to newInstance, which calls the Factory constructor
 * with them.
 */
package com.selvivo.kindle.workmanager;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.apollo.SiriusApolloClient;

import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class UserBlockingWorker_Factory_Factory implements Provider<UserBlockingWorker.Factory> {
  // The source of the SiriusApolloClient passed to each Factory. It is not called until get()
  // runs.
  private final javax.inject.Provider<SiriusApolloClient> clientProvider;

  private final javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider;

  public UserBlockingWorker_Factory_Factory(javax.inject.Provider<SiriusApolloClient> clientProvider,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider) {
    this.clientProvider = clientProvider;
    this.analyticsReporterProvider = analyticsReporterProvider;
  }

  @Override
  public UserBlockingWorker.Factory get() {
    return newInstance(clientProvider.get(), analyticsReporterProvider.get());
  }

  public static UserBlockingWorker_Factory_Factory create(
      javax.inject.Provider<SiriusApolloClient> clientProvider,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider) {
    return new UserBlockingWorker_Factory_Factory(clientProvider, analyticsReporterProvider);
  }

  // A static path for callers that already hold both dependencies. get() also builds through it.
  public static UserBlockingWorker.Factory newInstance(SiriusApolloClient client,
      AnalyticsReporter analyticsReporter) {
    return new UserBlockingWorker.Factory(client, analyticsReporter);
  }
}
