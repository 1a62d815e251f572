/*
 * Exposes read-only settings: cache policy, storage directory, endpoint, parallelism, network
 * retries, TTL, and whether cleanup and update run at init.
 */
package com.amazon.weblab.mobile.settings;

/**
 * The settings the weblab client runs with.
 */
public interface IMobileWeblabRuntimeConfiguration {
    MobileWeblabCachePolicyType getCachePolicy();

    String getDirectory();

    MobileWeblabServiceEndpoint getEndpoint();

    int getMaxDegreeOfParallelism();

    int getNetworkRetries();

    Interval getTtl();

    boolean isCleanUpAtInitEnabled();

    boolean isUpdateAtInitEnabled();
}
