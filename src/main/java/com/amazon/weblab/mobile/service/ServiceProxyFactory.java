package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.metrics.IMobileWeblabMetricClient;
import com.amazon.weblab.mobile.service.ratelimiter.RequestsRateLimiter;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration;

/**
* A factory class for {@link IServiceProxy}. 
*/
public abstract class ServiceProxyFactory {
    /**
     * Creates a {@link IServiceProxy} with rate limit and network retry support.
     */
    public static IServiceProxy createServiceProxy(final ITriggerRequestListener listener,
            final IMobileWeblabClientAttributes attr, final IMobileWeblabRuntimeConfiguration runtimeConf,
            IMobileWeblabMetricClient metricClient) {
        // The service proxy is always wrapped in a RequestsRateLimiter keyed by the client
        // identifier, so callers never get an unlimited proxy.
        return new RequestsRateLimiter(new ServiceProxy(attr, runtimeConf, listener,
                 metricClient), attr.getIdentifier());
    }
}
