// Stand-in for the fast-metrics batching client SDK, which no registry serves: it keeps every
// record it is given (records) and sends each to the Sushi endpoint from a background thread
// through the in-tree SushiPublisher, retrying with Retry's back-off.
package com.amazon.kindle.fastmetrics.client

import com.amazon.kindle.fastmetrics.client.conf.DependencyFactory
import com.amazon.kindle.fastmetrics.client.model.Record
import com.amazon.kindle.fastmetrics.client.serde.RecordSerde
import com.amazon.kindle.fastmetrics.client.serde.SushiSerde
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

class FastMetricsBatchingClient(private val flusher: FastMetricsBatchingFlusher) {
    val records: MutableList<Record> = CopyOnWriteArrayList()
    private val executor = Executors.newSingleThreadExecutor { Thread(it, "fastmetrics").apply { isDaemon = true } }

    fun emitRecord(record: Record) {
        records.add(record)
        executor.execute { flusher.flush(listOf(record)) }
    }

    class Builder {
        private var endpoint = ""
        private var namespace = ""
        private var directoryPath = ""
        private var configuration = FastMetricsBatchingClientConfiguration.standard()

        fun withSushiEndPoint(endpoint: String) = apply { this.endpoint = endpoint }
        fun withNamespace(namespace: String) = apply { this.namespace = namespace }
        fun withDirectoryPath(directoryPath: String) = apply { this.directoryPath = directoryPath }

        fun build() = FastMetricsBatchingClient(DependencyFactory.createFastMetricsBatchingFlusher(
            endpoint, configuration.numberOfRetries, configuration.initialRetryDelay,
            configuration.maxRetryDelay, namespace, configuration.networkAvailabilityProvider))
    }
}

class FastMetricsBatchingFlusher(
    private val recordSerde: RecordSerde,
    private val sushiSerde: SushiSerde,
    private val publisher: SushiPublisher,
    private val numberOfRetries: Int,
    private val initialRetryDelay: Long,
    private val maxRetryDelay: Long,
    private val namespace: String,
    private val networkAvailabilityProvider: NetworkAvailabilityProvider
) {
    /** Publishes the records as one event; a retryable failure is tried again after a back-off. */
    fun flush(records: List<Record>): PublishResult? {
        val event = sushiSerde.serialize(namespace, records.map { recordSerde.serialize(it) })
        var result: PublishResult? = null
        for (attempt in 0..numberOfRetries) {
            if (attempt > 0) Thread.sleep(Retry.computeExponentialBackoffTime(attempt - 1, initialRetryDelay, maxRetryDelay))
            if (!networkAvailabilityProvider.isNetworkAvailable()) continue
            result = try { publisher.publish(event) } catch (e: java.io.IOException) { Failure(0, true) }
            if (result !is Failure || !result.retryable) break
        }
        return result
    }
}

interface NetworkAvailabilityProvider {
    fun isNetworkAvailable(): Boolean
}

class DefaultNetworkAvailabilityProvider : NetworkAvailabilityProvider {
    override fun isNetworkAvailable() = true
}

open class PublishResult(val responseCode: Int)

class Success(responseCode: Int) : PublishResult(responseCode)

class Failure(responseCode: Int, val retryable: Boolean) : PublishResult(responseCode)
