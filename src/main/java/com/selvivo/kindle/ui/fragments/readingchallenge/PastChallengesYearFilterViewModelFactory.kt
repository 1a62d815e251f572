/*
 * Builds the year-filter ViewModel with its analytics reporter, since that ViewModel has no
 * no-argument constructor.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.selvivo.kindle.analytics.AnalyticsReporter

class PastChallengesYearFilterViewModelFactory(
    private val analyticsReporter: AnalyticsReporter
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Whatever modelClass is requested, this always returns the same ViewModel type, so the
        // cast is unchecked.
        @Suppress("UNCHECKED_CAST")
        return PastChallengesYearFilterViewModel(analyticsReporter) as T
    }
}
