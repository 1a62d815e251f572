/*
 * Supplies the GrokResponseProcessor for injection by calling
 * KcaServiceModule.provideGrokResponseProcessor, which takes no dependencies.
 */
package com.selvivo.kindle.dagger.modules;

import com.amazon.kindle.grok.platform.GrokResponseProcessor;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class KcaServiceModule_ProvideGrokResponseProcessorFactory implements Provider<GrokResponseProcessor> {
  private final KcaServiceModule module;

  public KcaServiceModule_ProvideGrokResponseProcessorFactory(KcaServiceModule module) {
    this.module = module;
  }

  @Override
  public GrokResponseProcessor get() {
    // Each call yields a new processor with its feed-item cache count set to 50 by the module.
    // Separate calls do not share that cache.
    return provideGrokResponseProcessor(module);
  }

  public static KcaServiceModule_ProvideGrokResponseProcessorFactory create(KcaServiceModule module) {
    return new KcaServiceModule_ProvideGrokResponseProcessorFactory(module);
  }

  public static GrokResponseProcessor provideGrokResponseProcessor(KcaServiceModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideGrokResponseProcessor());
  }
}
