/*
 * Sends each metric to a batching client that keeps records in a metrics directory and posts them
 * to an events endpoint. record builds a Record from the schema and the lazily built session, gets
 * the client through the batchingClient getter, and emits it. The getter re-reads the endpoint
 * setting on each call. Failures inside record, including reading preferences or building the
 * client, are logged and swallowed.
 */
package com.amazon.goodreads.metrics

import android.content.Context
import android.net.TrafficStats
import android.os.Build
import android.util.Log
import com.amazon.kindle.fastmetrics.client.FastMetricsBatchingClient
import com.selvivo.kindle.application.Constants
import com.amazon.kindle.fastmetrics.client.model.AppSession
import com.amazon.kindle.fastmetrics.client.model.Payload
import com.amazon.kindle.fastmetrics.client.model.Record
import java.util.Date
import java.util.TimeZone

class FastMetricsMetricsReporter(
    private val context: Context,
    appVersion: String,
) : MetricsReporter {
    private val DIRECTORY = "metrics"
    /**
     * Built on the first record, so its start and end timestamps both keep that moment for all
     * later records, and its sequence number stays 1.
     */
    private val appSession: AppSession by lazy {
        AppSession
            .Builder()
            .withAppVersion(appVersion)
            .withDeviceType("deviceType")
            .withCustomerId("customerId")
            .withDeviceSerialNumber("dsn")
            .withCountryOfResidence("US")
            .withDeviceFamily("ThirdPartyAndroid")
            .withOsVersion(Build.VERSION.SDK_INT.toString())
            .withDeviceModel("${Build.MANUFACTURER} - ${Build.MODEL}")
            .withSequenceNumber(1)
            .withStartTimestamp(System.currentTimeMillis())
            .withEndTimestamp(System.currentTimeMillis())
            .withTimeZone(TimeZone.getDefault())
            .withPreferredMarketplaceId("1")
            .build()
    }

    /**
     * Built on first use, and again when the app's service setting (read on each use, as AppConfig
     * reads it) points the events endpoint elsewhere; the context is not touched until a metric is recorded.
     */
    private var client: Pair<String, FastMetricsBatchingClient>? = null
    private val batchingClient: FastMetricsBatchingClient
        get() {
            val endpoint = (context.getSharedPreferences(Constants.Preferences.SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE)
                .getString(Constants.Preferences.KEY_DEV_SERVICE_URL, null)?.takeIf { it.isNotEmpty() } ?: "https://events.example") + "/1/events/fastmetrics"
            // The cached pair is reused only while its endpoint string equals the one just read;
            // otherwise a new client is built and replaces the pair. Without external storage the
            // path is the relative name metrics.
            return client?.takeIf { it.first == endpoint }?.second ?: FastMetricsBatchingClient
                .Builder()
                .withSushiEndPoint(endpoint)
                .withNamespace("Kindle")
                .withDirectoryPath(context.getExternalFilesDir(DIRECTORY)?.absolutePath ?: DIRECTORY)
                .build().also { client = endpoint to it }
        }

    override fun record(schema: MetricsSchema) {
        try {
            batchingClient.let {
                // Tags this thread's network traffic with its id; the finally block clears the tag
                // even when emitRecord throws.
                TrafficStats.setThreadStatsTag(Thread.currentThread().id.toInt())
                it.emitRecord(
                    Record(
                        null,
                        appSession,
                        null,
                        schema.identifier,
                        schema.version,
                        1L,
                        Date().time,
                        Date().time,
                        Payload(schema.payload),
                    ),
                )
            }
        } catch (e: Exception) {
            Log.e(FastMetricsMetricsReporter::class.java.simpleName, "Error submitting metrics", e)
        } finally {
            TrafficStats.clearThreadStatsTag()
        }
    }
}
