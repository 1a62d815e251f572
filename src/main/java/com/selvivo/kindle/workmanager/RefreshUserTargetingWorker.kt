/*
 * Runs a WorkManager job that aborts two cold-start timers and then sends the broadcast action
 * com.selvivo.kindle.refresh_user_targeting, always reporting success once the broadcast call
 * returns. The worker's constructor takes the user-targeting fetcher, the newsfeed ad fetcher and
 * repository, the preference manager and the analytics reporter. None of these fit the reflective
 * two-argument path in MyWorkerFactory. The nested Factory holds these objects and passes them to
 * each worker it creates, so the worker can only be built through a factory-map entry.
 */
package com.selvivo.kindle.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.selvivo.android.util.PreferenceManager
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.analytics.ColdStartApplicationMetric
import com.selvivo.kindle.analytics.ColdStartMetric
import com.selvivo.kindle.utils.BroadcastUtils
import com.selvivo.kindle.utils.UserTargetingFetcher
import com.selvivo.kindle.utils.ad.NewsfeedAdFetcher
import com.selvivo.kindle.utils.ad.NewsfeedAdRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

class RefreshUserTargetingWorker(
  appContext: Context,
  workerParameters: WorkerParameters,
  private val userTargetingFetcher: UserTargetingFetcher,
  private val newsfeedAdFetcher: NewsfeedAdFetcher,
  private val newsfeedAdRepository: NewsfeedAdRepository,
  private val preferenceManager: PreferenceManager,
  val analyticsReporter: AnalyticsReporter
) : CoroutineWorker(appContext, workerParameters) {

    override suspend fun doWork(): Result = coroutineScope {
       // Both timers are aborted with the same reporter, on the worker's default dispatcher,
       // before the switch to IO.
       ColdStartMetric.abortTimer(analyticsReporter)
       ColdStartApplicationMetric.abortTimer(analyticsReporter)
       // The broadcast is sent on Dispatchers.IO. Success is returned with no retry path, and any
       // exception from sendBroadcast propagates out of doWork instead of becoming a result here.
       withContext(Dispatchers.IO) {
           BroadcastUtils.sendBroadcast(applicationContext, "com.selvivo.kindle.refresh_user_targeting")
           Result.success()
       }
    }

    /**
     * create is called once for each worker instance. Every worker built by one Factory gets the
     * same held dependency objects.
     */
    class Factory(
      private val userTargetingFetcher: UserTargetingFetcher,
      private val newsfeedAdFetcher: NewsfeedAdFetcher,
      private val newsfeedAdRepository: NewsfeedAdRepository,
      private val preferenceManager: PreferenceManager,
      private val analyticsReporter: AnalyticsReporter
    ) : ChildWorkerFactory {
        override fun create(appContext: Context, params: WorkerParameters): ListenableWorker {
            return RefreshUserTargetingWorker(
                appContext,
                params,
              userTargetingFetcher,
              newsfeedAdFetcher,
              newsfeedAdRepository,
              preferenceManager,
              analyticsReporter
            )
        }
    }
}
