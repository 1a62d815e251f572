/*
 * Builds a SiriusApolloClient for injection from a KcaService, an analytics reporter, an Android
 * Context and the app config, each taken from its own provider and passed to
 * GraphQLApolloClientModule.provideSiriusGraphQLApolloClient. It has the same shape as the Mobile
 * client factory, except that it takes a KcaService where that one takes the profile provider. A
 * single KcaService graph from KcaServiceModule can therefore feed this client.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.selvivo.kca.KcaService;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.apollo.SiriusApolloClient;
import com.selvivo.kindle.application.IAppConfig;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GraphQLApolloClientModule_ProvideSiriusGraphQLApolloClientFactory implements Provider<SiriusApolloClient> {
  private final GraphQLApolloClientModule module;

  /**
   * The resolved KcaService is whatever object KcaServiceModule.provideKcaService returned, which
   * in dev mode is the full wrapper chain and not the bare HTTP service.
   */
  private final javax.inject.Provider<KcaService> kcaServiceProvider;

  private final javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider;

  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<IAppConfig> appConfigProvider;

  public GraphQLApolloClientModule_ProvideSiriusGraphQLApolloClientFactory(
      GraphQLApolloClientModule module, javax.inject.Provider<KcaService> kcaServiceProvider,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<IAppConfig> appConfigProvider) {
    this.module = module;
    this.kcaServiceProvider = kcaServiceProvider;
    this.analyticsReporterProvider = analyticsReporterProvider;
    this.contextProvider = contextProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public SiriusApolloClient get() {
    // Providers are resolved left to right on every call, and the module method runs again each
    // time. Resolving the KcaService here may in turn build the whole KcaService graph.
    return provideSiriusGraphQLApolloClient(module, kcaServiceProvider.get(), analyticsReporterProvider.get(), contextProvider.get(), appConfigProvider.get());
  }

  public static GraphQLApolloClientModule_ProvideSiriusGraphQLApolloClientFactory create(
      GraphQLApolloClientModule module, javax.inject.Provider<KcaService> kcaServiceProvider,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<IAppConfig> appConfigProvider) {
    return new GraphQLApolloClientModule_ProvideSiriusGraphQLApolloClientFactory(module, kcaServiceProvider, analyticsReporterProvider, contextProvider, appConfigProvider);
  }

  public static SiriusApolloClient provideSiriusGraphQLApolloClient(
      GraphQLApolloClientModule instance, KcaService kcaService,
      AnalyticsReporter analyticsReporter, Context context, IAppConfig appConfig) {
    // A null from the module method becomes a NullPointerException from Dagger's
    // checkNotNullFromProvides instead of a null client.
    return Preconditions.checkNotNullFromProvides(instance.provideSiriusGraphQLApolloClient(kcaService, analyticsReporter, context, appConfig));
  }
}
