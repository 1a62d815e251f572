/*
 * Builds BookShelvesViewModel for ViewModelProvider, passing its stored profile provider,
 * authentication type and section name into each new instance.
 */
package com.selvivo.kindle.ui.fragments.MyBooks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.amazon.identity.auth.device.api.AuthenticationType
import com.selvivo.kindle.application.ICurrentProfileProvider

/**
 * View-Model factory to handle profile specific book shelves
 */
class BookShelvesViewModelFactory(
    private val profileProvider: ICurrentProfileProvider,
    private val authenticationType: AuthenticationType,
    private val sectionName: String
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A new instance is returned for any requested class that BookShelvesViewModel can be
        // assigned to, and every other class raises IllegalArgumentException.
        if (modelClass.isAssignableFrom(BookShelvesViewModel::class.java)) {
            return BookShelvesViewModel(profileProvider, authenticationType, sectionName) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
