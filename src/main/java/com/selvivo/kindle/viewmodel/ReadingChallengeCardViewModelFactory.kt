/*
 * Builds ReadingChallengeCardViewModel with the given dispatcher and section name, ignoring the
 * requested class and casting the result to T.
 */
package com.selvivo.kindle.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import kotlinx.coroutines.CoroutineDispatcher

class ReadingChallengeCardViewModelFactory(
    private val coroutineDispatcher: CoroutineDispatcher,
    private val sectionName: String
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ReadingChallengeCardViewModel(coroutineDispatcher, sectionName) as T
}
