/*
 * Base configuration holding the network availability provider that metrics clients use.
 */
package com.amazon.kindle.fastmetrics.client

abstract class FastMetricsClientConfiguration(
    val networkAvailabilityProvider: NetworkAvailabilityProvider
)
