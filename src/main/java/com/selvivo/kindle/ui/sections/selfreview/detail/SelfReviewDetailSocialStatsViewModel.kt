/*
 * Fetches a book's social stats for the current user and publishes the result through LiveData.
 * Each fetch runs as a coroutine in viewModelScope, so it is cancelled when the ViewModel is
 * cleared, and its result reaches observers only through activityStateContainerLiveData.
 */
package com.selvivo.kindle.ui.sections.selfreview.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.amazon.kindle.grok.GrokResourceUtils
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.platform.TaskService
import com.selvivo.kindle.ui.sections.selfreview.fetchSelfReviewSocialStats
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A [ViewModel] that allows access to social stats for a book
 */
class SelfReviewDetailSocialStatsViewModel: ViewModel() {
    val activityStateContainerLiveData = MutableLiveData<ActivityStateContainer>()
    /**
     * Tracks the running fetch so that overlapping requests can be dropped.
     */
    private var fetchSocialStatsJob: Job? = null

    fun fetchSocialStats(
        bookUri: String?,
        userUri: String?,
        userId: String?,
        sectionName: String,
        taskService: TaskService,
        analyticsReporter: AnalyticsReporter
    ) {
        // A call made while the previous fetch is still active returns at once, even with
        // different arguments: if startDataLoad and refreshSocialStats fire back to back, only the
        // first fetch runs.
        if (fetchSocialStatsJob?.isActive == true) return
        fetchSocialStatsJob = viewModelScope.launch {
            try {
                val bookId = GrokResourceUtils.parseIdFromURI(bookUri)
                fetchSelfReviewSocialStats(
                    bookId = bookId,
                    keyRefToken = null,
                    bookUri = bookUri,
                    goodreadsUserUri = userUri,
                    goodreadsUserId = userId,
                    taskService = taskService,
                    sectionName = sectionName,
                    analyticsReporter = analyticsReporter
                ) {
                    // Each callback value replaces the LiveData value, which notifies the
                    // section's observer.
                    activityStateContainerLiveData.value = it
                }
            } catch (ex: Exception) {
                // Any failure, such as a URI that cannot be parsed, is only printed; the LiveData
                // keeps its previous value and the job ends, so the next fetch may start.
                ex.printStackTrace()
            }
        }
    }

}
