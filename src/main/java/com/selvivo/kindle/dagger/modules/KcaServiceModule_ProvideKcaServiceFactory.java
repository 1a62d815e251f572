/*
 * Assembles the layered KcaService for injection by resolving nine dependencies and passing them,
 * in the order of the module's parameter list, to KcaServiceModule.provideKcaService. The
 * executor, URL service and response processor normally come from that module's other factories,
 * while the request service and request factory come from VolleyRequestModule. The dev flags
 * stored in the module, not anything held here, decide which wrappers appear. The static
 * provideKcaService also lets a caller build the chain from values it already holds.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.amazon.kindle.grok.platform.GrokResponseProcessor;
import com.selvivo.http.RequestFactory;
import com.selvivo.http.VolleyRequestService;
import com.selvivo.kca.KcaService;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.IAppConfig;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.platform.KcaUrlService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.concurrent.ExecutorService;

public final class KcaServiceModule_ProvideKcaServiceFactory implements Provider<KcaService> {
  private final KcaServiceModule module;

  private final javax.inject.Provider<Context> contextProvider;

  private final javax.inject.Provider<ICurrentProfileProvider> currentProfileProvider;

  /**
   * Supplies the URL service used by the HTTP layer and, when dev mode is on, by the debug
   * wrapper.
   */
  private final javax.inject.Provider<KcaUrlService> urlServiceProvider;

  private final javax.inject.Provider<ExecutorService> executorServiceProvider;

  /**
   * The request service resolved here may itself be wrapped by VolleyRequestModule with timing and
   * debug layers when dev mode is on.
   */
  private final javax.inject.Provider<VolleyRequestService> volleyRequestServiceProvider;

  /**
   * The resolved RequestFactory depends on whether the current profile is impersonating at the
   * moment it is provided.
   */
  private final javax.inject.Provider<RequestFactory> requestFactoryProvider;

  private final javax.inject.Provider<GrokResponseProcessor> grokResponseProcessorProvider;

  private final javax.inject.Provider<IAppConfig> appConfigProvider;

  private final javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider;

  public KcaServiceModule_ProvideKcaServiceFactory(KcaServiceModule module,
      javax.inject.Provider<Context> contextProvider, javax.inject.Provider<ICurrentProfileProvider> currentProfileProvider,
      javax.inject.Provider<KcaUrlService> urlServiceProvider,
      javax.inject.Provider<ExecutorService> executorServiceProvider,
      javax.inject.Provider<VolleyRequestService> volleyRequestServiceProvider,
      javax.inject.Provider<RequestFactory> requestFactoryProvider,
      javax.inject.Provider<GrokResponseProcessor> grokResponseProcessorProvider,
      javax.inject.Provider<IAppConfig> appConfigProvider, javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.currentProfileProvider = currentProfileProvider;
    this.urlServiceProvider = urlServiceProvider;
    this.executorServiceProvider = executorServiceProvider;
    this.volleyRequestServiceProvider = volleyRequestServiceProvider;
    this.requestFactoryProvider = requestFactoryProvider;
    this.grokResponseProcessorProvider = grokResponseProcessorProvider;
    this.appConfigProvider = appConfigProvider;
    this.analyticsReporterProvider = analyticsReporterProvider;
  }

  @Override
  public KcaService get() {
    // All nine providers are resolved on every call, left to right, before the module runs. The
    // module then builds a complete new wrapper chain, so without scoping each call gets its own
    // caching layer and its own view of the executor. The argument order must match the module's
    // parameter order, since several types could only be swapped safely by name.
    return provideKcaService(module, contextProvider.get(), currentProfileProvider.get(), urlServiceProvider.get(), executorServiceProvider.get(), volleyRequestServiceProvider.get(), requestFactoryProvider.get(), grokResponseProcessorProvider.get(), appConfigProvider.get(), analyticsReporterProvider.get());
  }

  public static KcaServiceModule_ProvideKcaServiceFactory create(KcaServiceModule module,
      javax.inject.Provider<Context> contextProvider, javax.inject.Provider<ICurrentProfileProvider> currentProfileProvider,
      javax.inject.Provider<KcaUrlService> urlServiceProvider,
      javax.inject.Provider<ExecutorService> executorServiceProvider,
      javax.inject.Provider<VolleyRequestService> volleyRequestServiceProvider,
      javax.inject.Provider<RequestFactory> requestFactoryProvider,
      javax.inject.Provider<GrokResponseProcessor> grokResponseProcessorProvider,
      javax.inject.Provider<IAppConfig> appConfigProvider, javax.inject.Provider<AnalyticsReporter> analyticsReporterProvider) {
    // Only stores the providers. Nothing is resolved until get() is called.
    return new KcaServiceModule_ProvideKcaServiceFactory(module, contextProvider, currentProfileProvider, urlServiceProvider, executorServiceProvider, volleyRequestServiceProvider, requestFactoryProvider, grokResponseProcessorProvider, appConfigProvider, analyticsReporterProvider);
  }

  public static KcaService provideKcaService(KcaServiceModule instance, Context context,
      ICurrentProfileProvider currentProfileProvider, KcaUrlService urlService,
      ExecutorService executorService, VolleyRequestService volleyRequestService,
      RequestFactory requestFactory, GrokResponseProcessor grokResponseProcessor,
      IAppConfig appConfig, AnalyticsReporter analyticsReporter) {
    // A null chain from the module becomes a NullPointerException from Dagger's
    // checkNotNullFromProvides. The module's own code always assigns a new wrapper object and
    // never returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideKcaService(context, currentProfileProvider, urlService, executorService, volleyRequestService, requestFactory, grokResponseProcessor, appConfig, analyticsReporter));
  }
}
