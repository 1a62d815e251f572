/*
 * Schedules background refresh of remote configuration through WorkManager: one immediate sync
 * plus a unique periodic sync, both waiting for a connected network and a battery that is not low.
 * The scheduled Operation lives in the companion object, so the started check is shared by every
 * instance, and later startup calls in the same process do nothing.
 */
package com.selvivo.config.arcus

import android.content.Context

import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Operation
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager

import com.amazonaws.mobileconnectors.remoteconfiguration.RemoteConfigurationManager
import com.selvivo.config.DynamicConfigSource

import java.util.concurrent.TimeUnit

class ArcusConfigSource(
    private val remoteConfigManager: RemoteConfigurationManager
) : DynamicConfigSource {

    companion object {
        private const val CONFIG_KEY =
            "arn:aws:remote-config:us-west-2:ACCOUNT_ID:appConfig:APP_CONFIG_ID"
        private const val SYNC_INTERVAL_HOURS = 12L
        /**
         * A flex of 8 hours within the 12 hour period lets each periodic run fall anywhere in the
         * last 8 hours of its window.
         */
        private const val SYNC_FLEX_HOURS = SYNC_INTERVAL_HOURS - 4

        private lateinit var syncOperation: Operation

        private fun isStarted() = ::syncOperation.isInitialized
    }

    override fun startup(context: Context) {
        if (!isStarted()) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .build()

            val workManager = WorkManager.getInstance(context)
            workManager.enqueue(
                OneTimeWorkRequestBuilder<ArcusConfigurationWorker>()
                    .setConstraints(constraints)
                    .build()
            )

            // REPLACE swaps out any periodic work already queued under this name, so the schedule
            // restarts from here the first time each process starts up.
            syncOperation = workManager.enqueueUniquePeriodicWork(
                CONFIG_KEY,
                ExistingPeriodicWorkPolicy.REPLACE,
                PeriodicWorkRequestBuilder<ArcusConfigurationWorker>(
                    SYNC_INTERVAL_HOURS,
                    TimeUnit.HOURS,
                    SYNC_FLEX_HOURS,
                    TimeUnit.HOURS
                )
                    .setConstraints(constraints)
                    .build()
            )
        }
    }
}
