/*
 * Runs one remote configuration sync as a blocking WorkManager job. doWork builds an anonymous
 * sync callback, hands it to the manager, then waits on the callback's one-slot queue for the
 * outcome; each callback path pushes success or failure there and records request status and
 * latency. Modified and unmodified configurations both count as success, while errors and
 * throttling count as failure. The nested Factory supplies the manager and reporter when this
 * worker is created.
 */
package com.selvivo.config.arcus

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.amazonaws.mobileconnectors.remoteconfiguration.Configuration
import com.amazonaws.mobileconnectors.remoteconfiguration.ConfigurationSyncCallback
import com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.analytics.LatencyMetric
import com.selvivo.kindle.workmanager.ChildWorkerFactory

import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

class ArcusConfigurationWorker(
    context: Context,
    private val remoteConfigurationManager: RemoteConfigurationManager,
    private val analyticsReporter: AnalyticsReporter,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    override fun doWork(): ListenableWorker.Result = object : ConfigurationSyncCallback {
        private val startTime = System.currentTimeMillis()
        private val latencyMetric =
            LatencyMetric.create("ArcusSync", LatencyMetric.PriorityState.NORMAL, LatencyMetric.Type.APP)

        // With capacity 1, offer drops any later result instead of blocking, so only the first
        // callback decides the work result.
        private val queue = LinkedBlockingDeque<ListenableWorker.Result>(1)

        // The latency timer starts when the callback is built, before sync is called, so the
        // recorded time covers the whole round trip.
        init {
            analyticsReporter.startTimer(latencyMetric)
        }

        override fun onConfigurationModified(configuration: Configuration) {
            configurationReceived(true)
        }

        override fun onConfigurationUnmodified(configuration: Configuration?) {
            configurationReceived(true)
        }

        override fun onFailure(e: Exception) {
            configurationReceived(false)
            analyticsReporter.reportException(
                e, "ArcusSync", "FAILURE"
            )
        }

        override fun onThrottle(throttledWaitTime: Long) {
            configurationReceived(false)
            analyticsReporter.recordError("ArcusSync_Throttled", "")
        }

        private fun configurationReceived(success: Boolean) {
            queue.offer(
                when (success) {
                    true -> ListenableWorker.Result.success()
                    false -> ListenableWorker.Result.failure()
                }
            )
            reportMetrics(success)
        }

        // Waits up to 30 seconds for the sync callback; no result counts as a failure
        fun getResult() = try {
            queue.poll(30L, TimeUnit.SECONDS)
        } catch (e: Exception) {
            null
        } ?: ListenableWorker.Result.failure()
        
        fun reportMetrics(success: Boolean) {
            analyticsReporter.recordRequestStatus("ArcusSync", success, "")
            analyticsReporter.stopAndRecordTimer(latencyMetric)
        }
    }.let { callback ->
        remoteConfigurationManager.sync(callback)
        callback.getResult()
    }

    /**
     * create builds this worker with the manager and reporter held by the factory, since the
     * worker parameters alone carry neither.
     */
    class Factory(
        private val remoteConfigurationManager: RemoteConfigurationManager,
        private val analyticsReporter: AnalyticsReporter
    ) : ChildWorkerFactory {
        override fun create(appContext: Context, params: WorkerParameters): ListenableWorker =
            ArcusConfigurationWorker(appContext, remoteConfigurationManager, analyticsReporter, params)
    }
}
