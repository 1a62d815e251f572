/*
 * Loads one featured-content item for the configured section on a background coroutine, publishes
 * it through LiveData, then downloads its image and publishes that as well. fetchFeaturedContent
 * hands off to a private launcher. The launcher builds a legacy web-view request, awaits it
 * through the task service and, on a non-null result, posts the content before starting the image
 * download. The download callback posts the drawable. A null result or a failed image download
 * sets the error flag instead. Every LiveData write uses postValue, so values can be set from the
 * dispatcher's thread.
 */
package com.selvivo.kindle.viewmodel

import android.graphics.drawable.Drawable

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.amazon.identity.auth.device.api.AuthenticationType
import com.amazon.kindle.restricted.grok.FeaturedContentImpl
import com.amazon.kindle.restricted.webservices.grok.GetFeaturedContentLegacyWebViewRequest
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.imagehandler.GoodResourceCallback
import com.selvivo.kindle.imagehandler.ImageDownloader
import com.selvivo.kindle.platform.TaskService
import com.selvivo.kindle.platform.awaitRequest

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

class DiscoverViewModel(
    private val coroutineDispatcher: CoroutineDispatcher,
    private val sectionName: String,
    private val imageDownloader: ImageDownloader,
) : ViewModel() {
    private val _featuredContent = MutableLiveData<FeaturedContentImpl>()
    private val _featuredContentImage = MutableLiveData<Drawable>()
    /**
     * Starts false so observers see no error until a request or image download fails, and nothing
     * here sets it back to false.
     */
    private val _loadError = MutableLiveData<Boolean>(false)

    /**
     * Passed to the image downloader. Only success and error change state, while load-start and
     * clear events are ignored.
     */
    @Suppress("EmptyFunctionBlock")
    private val featuredContentImageCallback = object : GoodResourceCallback {
        override fun onResourceReady(resource: Drawable) {
            _featuredContentImage.postValue(resource)
        }

        override fun onError() {
            _loadError.postValue(true)
        }

        override fun onLoadStarted() = Unit
        override fun onLoadCleared(placeholder: Drawable?) = Unit
    }

    fun fetchFeaturedContent(
        currentProfileProvider: ICurrentProfileProvider,
        taskService: TaskService,
        activity: FragmentActivity?,
        androidUserAuthenticationType: AuthenticationType?,
    ) {
        makeKcaWebViewLegacyApiCall(taskService, activity)
    }

    private fun makeKcaWebViewLegacyApiCall(taskService: TaskService, activity: FragmentActivity?) {
        viewModelScope.launch(coroutineDispatcher) {
            // The section name comes from the constructor, so every fetch from one instance asks
            // for the same section.
            val request = GetFeaturedContentLegacyWebViewRequest().apply {
                this.sectionName = this@DiscoverViewModel.sectionName
            }

            val content = taskService.awaitRequest(request) as FeaturedContentImpl?
            if (content != null) {
                // Posting content before the download starts lets observers show the item while
                // its image is still loading.
                _featuredContent.postValue(content)
                imageDownloader.download(
                    activity,
                    content.imageUrl,
                    featuredContentImageCallback,
                )
            } else {
                // A null request result shows only as loadError becoming true, and featuredContent
                // keeps any earlier value.
                _loadError.postValue(true)
            }
        }
    }

    /**
     * Read-only views of the mutable backing fields, so only this class can change them.
     */
    val featuredContent: LiveData<FeaturedContentImpl>
        get() = _featuredContent

    val featuredContentImage: LiveData<Drawable>
        get() = _featuredContentImage

    val loadError: LiveData<Boolean>
        get() = _loadError
}
