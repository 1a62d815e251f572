/*
 * Builds the serializers, the Sushi publisher and the batching flusher that metrics clients depend
 * on, creating a new instance on each call. The flusher factory wires a new record serde, a new
 * Sushi serde and a publisher for the given endpoint together with the retry settings, namespace
 * and network provider.
 */
package com.amazon.kindle.fastmetrics.client.conf

import com.amazon.kindle.fastmetrics.client.FastMetricsBatchingFlusher
import com.amazon.kindle.fastmetrics.client.NetworkAvailabilityProvider
import com.amazon.kindle.fastmetrics.client.SushiPublisher
import com.amazon.kindle.fastmetrics.client.serde.RecordSerde
import com.amazon.kindle.fastmetrics.client.serde.SushiSerde

import java.net.URL

internal object DependencyFactory {
    /**
     * URL construction throws MalformedURLException for an invalid endpoint string, before any
     * connection is opened.
     */
    fun createSushiPublisher(endpointString: String): SushiPublisher =
        SushiPublisher(URL(endpointString))

    fun createSushiSerde() =
        SushiSerde()

    fun createRecordSerde() =
        RecordSerde()

    fun createFastMetricsBatchingFlusher(
        endpointString: String,
        numberOfRetries: Int,
        initialRetryDelay: Long,
        maxRetryDelay: Long,
        namespace: String,
        networkAvailabilityProvider: NetworkAvailabilityProvider
    ) = FastMetricsBatchingFlusher(
        createRecordSerde(),
        createSushiSerde(),
        createSushiPublisher(endpointString),
        numberOfRetries,
        initialRetryDelay,
        maxRetryDelay,
        namespace,
        networkAvailabilityProvider
    )
}
