/*
 * Provider that constructs a fresh ClickStreamReporter on every get. It pulls a metrics factory,
 * device identity, opaque profile fetcher and social connection info provider from four injected
 * providers, in that order. create wraps providers in a factory, and newInstance builds a reporter
 * directly from ready dependencies.
 */
package com.selvivo.kindle.analytics;

import com.amazon.client.metrics.MetricsFactory;
import com.selvivo.kindle.application.SocialConnectionInfoProvider;
import com.selvivo.kindle.identity.DeviceIdentity;
import com.selvivo.kindle.utils.OpaqueProfileFetcher;

import dagger.internal.Provider;

public final class ClickStreamReporter_Factory implements Provider {
    /**
     * These are raw providers, so each value is cast in get. A mismatched type surfaces as
     * ClassCastException at get time, not at construction.
     */
    private final javax.inject.Provider metricsFactoryProvider;
    private final javax.inject.Provider deviceIdentityProvider;
    private final javax.inject.Provider opaqueProfileFetcherProvider;
    private final javax.inject.Provider socialConnectionInfoProvider;

    public ClickStreamReporter_Factory(javax.inject.Provider provider, javax.inject.Provider provider2, javax.inject.Provider provider3, javax.inject.Provider provider4) {
        this.metricsFactoryProvider = provider;
        this.deviceIdentityProvider = provider2;
        this.opaqueProfileFetcherProvider = provider3;
        this.socialConnectionInfoProvider = provider4;
    }

    @Override
    public ClickStreamReporter get() {
        // Each get calls all four providers once. Whether those calls return shared or new
        // instances depends on the providers themselves.
        return newInstance((MetricsFactory) this.metricsFactoryProvider.get(), (DeviceIdentity) this.deviceIdentityProvider.get(), (OpaqueProfileFetcher) this.opaqueProfileFetcherProvider.get(), (SocialConnectionInfoProvider) this.socialConnectionInfoProvider.get());
    }

    public static ClickStreamReporter_Factory create(javax.inject.Provider provider, javax.inject.Provider provider2, javax.inject.Provider provider3, javax.inject.Provider provider4) {
        return new ClickStreamReporter_Factory(provider, provider2, provider3, provider4);
    }

    public static ClickStreamReporter newInstance(MetricsFactory metricsFactory, DeviceIdentity deviceIdentity, OpaqueProfileFetcher opaqueProfileFetcher, SocialConnectionInfoProvider socialConnectionInfoProvider) {
        return new ClickStreamReporter(metricsFactory, deviceIdentity, opaqueProfileFetcher, socialConnectionInfoProvider);
    }
}
