/*
 * Updates the device's security provider through Google Play services' ProviderInstaller as a
 * WorkManager job and records the outcome with the analytics reporter. On success it records a
 * successful request status. For each of the two caught Play services exceptions, it records a
 * failed status and an event count, each tagged with a code specific to that exception, and then
 * returns failure. In the repairable case it also posts Play services' error notification. The
 * nested Factory carries the reporter, so MyWorkerFactory builds this worker through its map.
 */
package com.selvivo.kindle.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller

class UpdateSecurityProviderWorker constructor(
    private val appContext: Context,
    workerParameters: WorkerParameters,
    private val analyticsReporter: AnalyticsReporter
) : CoroutineWorker(appContext, workerParameters) {

    override suspend fun doWork(): Result {
        return try {
            // installIfNeeded blocks until it finishes, and it throws one of the two caught
            // exceptions when Play services cannot supply the provider. Any other exception is not
            // caught and leaves doWork.
            ProviderInstaller.installIfNeeded(appContext)
            analyticsReporter.recordRequestStatus("UpdateSecurityProvider", true, "")
            return Result.success()

        } catch (e1: GooglePlayServicesRepairableException) {
            // The status code from the exception selects which Play services error notification is
            // shown.
            GoogleApiAvailability.getInstance().showErrorNotification(
                appContext,
                e1.connectionStatusCode
            )
            analyticsReporter.recordRequestStatus("UpdateSecurityProvider", false, "Error:100")
            analyticsReporter.recordEventCount("UpdateSecurityProviderFailure_Error:100", "")
            // The worker returns failure rather than retry, so WorkManager does not rerun this
            // request after either caught exception.
            Result.failure()
        } catch (e2: GooglePlayServicesNotAvailableException) {
            analyticsReporter.recordRequestStatus("UpdateSecurityProvider", false, "Error:200")
            analyticsReporter.recordEventCount("UpdateSecurityProviderFailure_Error:200", "")
            Result.failure()
        }
    }

    /**
     * Only the reporter is held here. The context and parameters come from each create call.
     */
    class Factory constructor(
        private val analyticsReporter: AnalyticsReporter
    ) : ChildWorkerFactory {
        override fun create(appContext: Context, params: WorkerParameters): ListenableWorker {
            return UpdateSecurityProviderWorker(
                appContext,
                params,
                analyticsReporter
            )
        }
    }
}
