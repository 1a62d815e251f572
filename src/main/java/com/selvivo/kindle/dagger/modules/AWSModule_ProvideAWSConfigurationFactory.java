/*
 * Supplies the AWSConfiguration binding. Each get() fetches the application Context from its
 * provider and passes it to AWSModule.provideAWSConfiguration through the static helper, which
 * rejects a null result.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.amazonaws.mobile.config.AWSConfiguration;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AWSModule_ProvideAWSConfigurationFactory implements Provider<AWSConfiguration> {
  private final AWSModule module;

  private final javax.inject.Provider<Context> applicationContextProvider;

  public AWSModule_ProvideAWSConfigurationFactory(AWSModule module,
      javax.inject.Provider<Context> applicationContextProvider) {
    this.module = module;
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public AWSConfiguration get() {
    return provideAWSConfiguration(module, applicationContextProvider.get());
  }

  public static AWSModule_ProvideAWSConfigurationFactory create(AWSModule module,
      javax.inject.Provider<Context> applicationContextProvider) {
    return new AWSModule_ProvideAWSConfigurationFactory(module, applicationContextProvider);
  }

  public static AWSConfiguration provideAWSConfiguration(AWSModule instance,
      Context applicationContext) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a missing configuration fails here instead of at the point of use.
    return Preconditions.checkNotNullFromProvides(instance.provideAWSConfiguration(applicationContext));
  }
}
