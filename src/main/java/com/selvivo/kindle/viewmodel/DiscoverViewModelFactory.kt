/*
 * Builds a DiscoverViewModel from its stored dispatcher, section name and image downloader,
 * whatever class is requested, and casts it to the caller's type T.
 */
package com.selvivo.kindle.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.selvivo.kindle.imagehandler.ImageDownloader

import kotlinx.coroutines.CoroutineDispatcher

class DiscoverViewModelFactory(
    private val coroutineDispatcher: CoroutineDispatcher,
    private val sectionName: String,
    private val imageDownloader: ImageDownloader,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return DiscoverViewModel(coroutineDispatcher, sectionName, imageDownloader) as T
    }
}
