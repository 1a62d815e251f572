/*
 * Dagger factory for the AuthenticatedHttpStack. On each get() it pulls a Context, profile
 * provider, device identity, weblab manager and analytics reporter from five providers, casts
 * each, and passes them to AuthModule.provideAuthenticatedHttpStack. The static
 * provideAuthenticatedHttpStack makes the same call for callers that already hold the arguments,
 * and create() builds the factory from the five providers.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.selvivo.http.AuthenticatedHttpStack;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.identity.DeviceIdentity;
import com.selvivo.kindle.weblab.WeblabManager;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AuthModule_ProvideAuthenticatedHttpStackFactory implements Provider {
  private final AuthModule module;

  private final javax.inject.Provider contextProvider;

  /**
   * Supplies the ICurrentProfileProvider whose directed ID the stack is built with; the module
   * tolerates a null value from it.
   */
  private final javax.inject.Provider profileProvider;

  private final javax.inject.Provider deviceIdentityProvider;

  private final javax.inject.Provider weblabManagerProvider;

  private final javax.inject.Provider analyticsReporterProvider;

  public AuthModule_ProvideAuthenticatedHttpStackFactory(AuthModule module,
      javax.inject.Provider contextProvider, javax.inject.Provider profileProvider,
      javax.inject.Provider deviceIdentityProvider, javax.inject.Provider weblabManagerProvider,
      javax.inject.Provider analyticsReporterProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.profileProvider = profileProvider;
    this.deviceIdentityProvider = deviceIdentityProvider;
    this.weblabManagerProvider = weblabManagerProvider;
    this.analyticsReporterProvider = analyticsReporterProvider;
  }

  @Override
  public AuthenticatedHttpStack get() {
    // All five providers are invoked in argument order before the module method runs, so a failure
    // in any of them aborts the call before a stack is built.
    return provideAuthenticatedHttpStack(module, (Context) contextProvider.get(), (ICurrentProfileProvider) profileProvider.get(), (DeviceIdentity) deviceIdentityProvider.get(), (WeblabManager) weblabManagerProvider.get(), (AnalyticsReporter) analyticsReporterProvider.get());
  }

  public static AuthModule_ProvideAuthenticatedHttpStackFactory create(AuthModule module,
      javax.inject.Provider contextProvider, javax.inject.Provider profileProvider,
      javax.inject.Provider deviceIdentityProvider, javax.inject.Provider weblabManagerProvider,
      javax.inject.Provider analyticsReporterProvider) {
    return new AuthModule_ProvideAuthenticatedHttpStackFactory(module, contextProvider, profileProvider, deviceIdentityProvider, weblabManagerProvider, analyticsReporterProvider);
  }

  public static AuthenticatedHttpStack provideAuthenticatedHttpStack(AuthModule instance,
      Context context, ICurrentProfileProvider profileProvider, DeviceIdentity deviceIdentity,
      WeblabManager weblabManager, AnalyticsReporter analyticsReporter) {
    // Rejects a null stack with NullPointerException; the module itself always returns a new
    // MapHttpStack.
    return Preconditions.checkNotNullFromProvides(instance.provideAuthenticatedHttpStack(context, profileProvider, deviceIdentity, weblabManager, analyticsReporter));
  }
}
