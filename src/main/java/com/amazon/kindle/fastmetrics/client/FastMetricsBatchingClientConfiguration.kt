/*
 * Holds the retry and flush timing settings for the batching metrics client, on top of the network
 * availability provider kept by the base configuration. Callers obtain an instance from the
 * Builder or from standard(), which both yield the default values.
 */
package com.amazon.kindle.fastmetrics.client

import com.amazon.kindle.fastmetrics.client.constants.FastMetricsBatchingClientDefaultValues

/**
 * Configuration class for FastMetricsBatchingClient. It can be used to configure
 * number of retries when publishing, initial retry delay and maximum retry delay .
 */
class FastMetricsBatchingClientConfiguration(
    val numberOfRetries: Int,
    val initialRetryDelay: Long,
    val maxRetryDelay: Long,
    val maxFlushingDelay: Long,
    networkAvailabilityProvider: NetworkAvailabilityProvider
) : FastMetricsClientConfiguration(networkAvailabilityProvider) {

    /**
     * Each field starts at a default: 3 retries, the shared default delays in milliseconds, and a
     * new DefaultNetworkAvailabilityProvider; build() passes them to the constructor unchanged.
     */
    class Builder {
        private var numberOfRetries: Int = 3
        private var initialRetryDelay: Long = FastMetricsBatchingClientDefaultValues.DEFAULT_INITIAL_RETRY_DELAY
        private var maxRetryDelay: Long = FastMetricsBatchingClientDefaultValues.DEFAULT_MAXIMUM_RETRY_DELAY
        private var maxFlushingDelay: Long = FastMetricsBatchingClientDefaultValues.DEFAULT_MAXIMUM_FLUSHING_DELAY
        private var networkAvailabilityProvider: NetworkAvailabilityProvider = DefaultNetworkAvailabilityProvider()

        fun build(): FastMetricsBatchingClientConfiguration {
            return FastMetricsBatchingClientConfiguration(
                numberOfRetries,
                initialRetryDelay,
                maxRetryDelay,
                maxFlushingDelay,
                networkAvailabilityProvider
            )
        }
    }

    companion object {
        /**
         * Same as Builder().build(), so each call returns a new configuration holding the default
         * values.
         */
        fun standard(): FastMetricsBatchingClientConfiguration {
            return Builder().build()
        }
    }
}
