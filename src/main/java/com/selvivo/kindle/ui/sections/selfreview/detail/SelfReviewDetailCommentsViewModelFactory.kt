/*
 * Builds SelfReviewDetailCommentsViewModel with a given dispatcher and analytics reporter, which
 * the default provider cannot supply.
 */
package com.selvivo.kindle.ui.sections.selfreview.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.selvivo.kindle.analytics.AnalyticsReporter

import kotlinx.coroutines.CoroutineDispatcher

class SelfReviewDetailCommentsViewModelFactory(
    private val coroutineDispatcher: CoroutineDispatcher,
    private val analyticsReporter: AnalyticsReporter,
) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored, so the cast to T holds only for SelfReviewDetailCommentsViewModel.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SelfReviewDetailCommentsViewModel(
            coroutineDispatcher, analyticsReporter
        ) as T
    }
}
