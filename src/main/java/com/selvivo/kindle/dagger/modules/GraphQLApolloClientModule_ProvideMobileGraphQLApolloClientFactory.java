/*
 * Builds a MobileApolloClient for injection by pulling a current-profile provider, an analytics
 * reporter, an Android Context and the app config from their providers and passing them to
 * GraphQLApolloClientModule.provideMobileGraphQLApolloClient. The instance method get() and the
 * static create() are the entry points for the component, and the static
 * provideMobileGraphQLApolloClient also lets callers that already hold the four values skip the
 * providers. The factory keeps only the module and the providers, so any sharing of the client
 * depends on how the factory itself is held.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.apollo.MobileApolloClient;
import com.selvivo.kindle.application.IAppConfig;
import com.selvivo.kindle.application.ICurrentProfileProvider;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class GraphQLApolloClientModule_ProvideMobileGraphQLApolloClientFactory implements Provider<MobileApolloClient> {
  private final GraphQLApolloClientModule module;

  private final javax.inject.Provider<ICurrentProfileProvider> currentProfileProvider;

  private final javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider;

  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<IAppConfig> appConfigProvider;

  public GraphQLApolloClientModule_ProvideMobileGraphQLApolloClientFactory(
      GraphQLApolloClientModule module, javax.inject.Provider<ICurrentProfileProvider> currentProfileProvider,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<IAppConfig> appConfigProvider) {
    this.module = module;
    this.currentProfileProvider = currentProfileProvider;
    this.analyticsReporterProvider = analyticsReporterProvider;
    this.contextProvider = contextProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public MobileApolloClient get() {
    // Java evaluates arguments left to right, so the providers are resolved in this order:
    // profile, analytics, context, config. A provider that throws stops the build before the
    // module is called. Each call resolves all four again and calls the module again.
    return provideMobileGraphQLApolloClient(module, currentProfileProvider.get(), analyticsReporterProvider.get(), contextProvider.get(), appConfigProvider.get());
  }

  public static GraphQLApolloClientModule_ProvideMobileGraphQLApolloClientFactory create(
      GraphQLApolloClientModule module, javax.inject.Provider<ICurrentProfileProvider> currentProfileProvider,
      javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider, javax.inject.Provider<Context> contextProvider,
      javax.inject.Provider<IAppConfig> appConfigProvider) {
    // Equivalent to calling the constructor. Nothing is resolved here, so a provider that cannot
    // yet supply a value fails only later, when get() is called.
    return new GraphQLApolloClientModule_ProvideMobileGraphQLApolloClientFactory(module, currentProfileProvider, analyticsReporterProvider, contextProvider, appConfigProvider);
  }

  public static MobileApolloClient provideMobileGraphQLApolloClient(
      GraphQLApolloClientModule instance, ICurrentProfileProvider currentProfileProvider,
      AnalyticsReporter analyticsReporter, Context context, IAppConfig appConfig) {
    // Dagger's checkNotNullFromProvides throws a NullPointerException if the module method returns
    // null, so a null client is never handed to callers.
    return Preconditions.checkNotNullFromProvides(instance.provideMobileGraphQLApolloClient(currentProfileProvider, analyticsReporter, context, appConfig));
  }
}
