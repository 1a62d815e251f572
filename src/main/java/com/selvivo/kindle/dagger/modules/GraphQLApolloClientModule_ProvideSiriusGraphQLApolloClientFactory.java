package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.selvivo.kca.KcaService;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.apollo.SiriusApolloClient;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Dagger factory for SiriusApolloClient. Unlike the mobile client it depends on KcaService, not
 * the current profile provider, so building it also pulls in the whole KcaService chain.
 */
public final class GraphQLApolloClientModule_ProvideSiriusGraphQLApolloClientFactory implements Provider<SiriusApolloClient> {
  private final GraphQLApolloClientModule module;

  private final javax.inject.Provider<KcaService> kcaServiceProvider;

  private final javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider;

  private final javax.inject.Provider<Context> contextProvider;

  public GraphQLApolloClientModule_ProvideSiriusGraphQLApolloClientFactory(
      GraphQLApolloClientModule module, javax.inject.Provider<KcaService> kcaServiceProvider,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider, javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.kcaServiceProvider = kcaServiceProvider;
    this.analyticsReporterProvider = analyticsReporterProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SiriusApolloClient get() {
    // Dependencies are resolved per call; nothing here caches the returned client.
    return provideSiriusGraphQLApolloClient(module, kcaServiceProvider.get(), analyticsReporterProvider.get(), contextProvider.get());
  }

  public static GraphQLApolloClientModule_ProvideSiriusGraphQLApolloClientFactory create(
      GraphQLApolloClientModule module, javax.inject.Provider<KcaService> kcaServiceProvider,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider, javax.inject.Provider<Context> contextProvider) {
    return new GraphQLApolloClientModule_ProvideSiriusGraphQLApolloClientFactory(module, kcaServiceProvider, analyticsReporterProvider, contextProvider);
  }

  public static SiriusApolloClient provideSiriusGraphQLApolloClient(
      GraphQLApolloClientModule instance, KcaService kcaService,
      AnalyticsReporter analyticsReporter, Context context) {
    // A null result from the module fails fast here rather than being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideSiriusGraphQLApolloClient(kcaService, analyticsReporter, context));
  }
}
