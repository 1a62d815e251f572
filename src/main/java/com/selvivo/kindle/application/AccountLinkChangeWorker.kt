/*
 * Runs as a background WorkManager job that reads a link state and a clear-data flag from its
 * input Data, checks that the state name is known, and wipes the app's user data when the flag is
 * set. The companion writes the input Data under the same keys that doWork reads back. The nested
 * Factory builds the worker with its injected profile provider and analytics reporter. Any
 * Exception thrown during these steps is reported to analytics and ends the job with failure;
 * otherwise it succeeds.
 */
package com.selvivo.kindle.application

import android.content.Context
import androidx.annotation.WorkerThread
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.analytics.ColdStartApplicationMetric
import com.selvivo.kindle.analytics.ColdStartMetric
import com.selvivo.kindle.analytics.DcmUtils
import com.selvivo.kindle.workmanager.ChildWorkerFactory

/**
 * Worker that will reset the app state when Goodreads linking state changes.
 */
class AccountLinkChangeWorker(
    appContext: Context,
    workerParameters: WorkerParameters,
    private val profileProvider: ICurrentProfileProvider,
    private val analyticsReporter: AnalyticsReporter
) : Worker(appContext, workerParameters) {

    @WorkerThread
    override fun doWork(): Result {
        return try {
            // Both cold-start timers are aborted before any other step, so they are stopped even
            // when a later step throws.
            ColdStartMetric.abortTimer(analyticsReporter)
            ColdStartApplicationMetric.abortTimer(analyticsReporter)

            // A missing key reads as false, so user data is kept unless the request set the flag.
            val shouldClearUserData = inputData.getBoolean(KEY_SHOULD_CLEAR_APP_FLAG, false)
            // Validates the stored link state; throws for an unknown name
            toLinkState(inputData.getString(KEY_LINKING_STATE_CHANGED_TO) ?: "")
            if (shouldClearUserData) {
                // Runs only after the state name has passed the check above; an unreadable state
                // throws first and the data is left in place.
                MyApplication.clearApplicationUserData(applicationContext)
            }

            Result.success()
        } catch (e: Exception) {
            // The exception is reported with a FAILURE metric before the result is returned.
            analyticsReporter.reportException(e, "AccountLinkingWork", DcmUtils.MetricState.FAILURE.metric)
            // Result.failure ends the work without WorkManager retrying it, unlike Result.retry.
            Result.failure()
        }
    }

    /**
     * Factory that will create a AccountLinkChangeWorker.
     *
     * Simply use the enqueueAccountLinkChangeWorker function instead of directly constructing this class.
     */
    class Factory(
        private val profileProvider: ICurrentProfileProvider,
        private val analyticsReporter: AnalyticsReporter
    ) : ChildWorkerFactory {
        override fun create(appContext: Context, params: WorkerParameters): ListenableWorker =
            AccountLinkChangeWorker(appContext, params, profileProvider, analyticsReporter)
    }

    companion object {
        private const val KEY_LINKING_STATE_CHANGED_TO = "link_state"
        private const val KEY_SHOULD_PROMOTE_APP_FLAG = "should_promote_app"
        private const val KEY_SHOULD_CLEAR_APP_FLAG = "should_clear_app"

        /**
         * The link state is stored by its enum name so that toLinkState can map it back in doWork;
         * for example, LinkState.LINKED is stored as "LINKED".
         */
        fun getDataForRequest(
            linkState: LinkState,
            shouldPromoteApp: Boolean,
            shouldClearApp: Boolean
        ): Data {
            return Data.Builder()
                .putString(KEY_LINKING_STATE_CHANGED_TO, linkState.name)
                .putBoolean(KEY_SHOULD_PROMOTE_APP_FLAG, shouldPromoteApp)
                .putBoolean(KEY_SHOULD_CLEAR_APP_FLAG, shouldClearApp)
                .build()
        }
    }
}
