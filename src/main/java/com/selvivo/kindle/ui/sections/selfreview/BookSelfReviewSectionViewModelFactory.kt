/*
 * Supplies ViewModelProvider with BookSelfReviewSectionViewModel instances that all share the
 * analytics reporter passed to this factory.
 */
package com.selvivo.kindle.ui.sections.selfreview

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.selvivo.kindle.analytics.AnalyticsReporter

/**
 * Factory to create instances of [BookSelfReviewSectionViewModel].
 */
class BookSelfReviewSectionViewModelFactory(
    private val analyticsReporter: AnalyticsReporter
): ViewModelProvider.Factory {
    /**
     * Each call builds a new instance without consulting modelClass.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return BookSelfReviewSectionViewModel(analyticsReporter) as T
    }
}
