/*
 * Supplies ViewModelProvider with an AddProgressUpdateViewModel that uses the given dispatcher.
 */
package com.selvivo.kindle.ui.fragments.addprogressupdate

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import kotlinx.coroutines.CoroutineDispatcher

class AddProgressUpdateViewModelFactory(
    private val coroutineDispatcher: CoroutineDispatcher
) : ViewModelProvider.Factory {
    /**
     * Ignores modelClass and always returns an AddProgressUpdateViewModel, cast unchecked to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return AddProgressUpdateViewModel(coroutineDispatcher = coroutineDispatcher) as T
    }
}
