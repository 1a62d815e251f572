/*
 * Fetches user targeting data through a BackgroundKcaService and keeps the last successful result
 * in userTargeting. An atomic flag records whether a refresh has already been enqueued, and reset
 * clears both the data and the flag. A top-level function registers a daily unique
 * RefreshUserTargetingWorker with WorkManager.
 */
package com.selvivo.kindle.utils

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.amazon.kindle.grok.UserTargeting
import com.amazon.kindle.restricted.webservices.grok.GetUserTargetingRequest
import com.selvivo.kca.KcaService
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.platform.BackgroundKcaService
import com.selvivo.kindle.platform.awaitRequest
import com.selvivo.kindle.workmanager.RefreshUserTargetingWorker
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

open class UserTargetingFetcher(
    private val currentProfileProvider: ICurrentProfileProvider?,
    private val analyticsReporter: AnalyticsReporter,
    kcaService: KcaService,
) {
    private val backgroundKcaService = BackgroundKcaService(kcaService, MyApplication.getInstance())
    /**
     * Starts false and is set only by markRefreshEnqueued. Only reset clears it, so it stays true
     * across fetches until reset is called.
     */
    private val targetingRefreshEnqueued = AtomicBoolean(false)

    var userTargeting: UserTargeting? = null
        private set

    open fun reset() {
        userTargeting = null
        // Clearing the flag together with the data lets a caller enqueue a refresh again after a
        // reset.
        targetingRefreshEnqueued.set(false)
    }

    open fun targetingRefreshEnqueued(): Boolean {
        return targetingRefreshEnqueued.get()
    }

    open fun markRefreshEnqueued() {
        // Only flips false to true, so repeated calls are harmless and leave the flag set.
        targetingRefreshEnqueued.compareAndSet(false, true)
    }

    open suspend fun fetchAndSetUserTargetingData(): UserTargeting? {
        val userTargetingRequest = GetUserTargetingRequest().apply {
            skipCache(true)
        }
        return try {
            // The nullable cast lets a null response store null. If the request or the cast
            // throws, this assignment never happens, so userTargeting keeps its previous value.
            userTargeting = backgroundKcaService.awaitRequest(userTargetingRequest) as UserTargeting?
            userTargeting
        } catch (e: Exception) {
            analyticsReporter.reportException(
                e,
                "UserTargetingFetch",
                "UserTargetingFetchError"
            )
            // The caller gets null on failure even though userTargeting may still hold older data.
            null
        }
    }
}

/**
 * Schedules RefreshUserTargetingWorker to run once a day; a refresh already scheduled is kept.
 */
fun enqueuePeriodicUserTargetingRefresh(context: Context) {
    // The work name is the uniqueness key, so calling this on every start registers the worker
    // only once.
    WorkManager.getInstance(context).enqueueUniquePeriodicWork(
        "refresh_user_targeting",
        ExistingPeriodicWorkPolicy.KEEP,
        PeriodicWorkRequestBuilder<RefreshUserTargetingWorker>(1, TimeUnit.DAYS).build()
    )
}
