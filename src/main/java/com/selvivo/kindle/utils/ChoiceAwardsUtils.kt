package com.selvivo.kindle.utils

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.amazon.identity.auth.device.api.AuthenticationType
import com.amazon.kindle.grok.GcaMetadataLegacy
import com.amazon.kindle.restricted.webservices.grok.GetGcaMetadataWebViewRequest
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.platform.TaskService
import com.selvivo.kindle.platform.awaitRequest
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Loads the Choice Awards nav label; label stays empty until a fetch succeeds.
 */
class ChoiceAwardsUtils(private val coroutineDispatcher: CoroutineDispatcher) {
    private val _loadError = MutableLiveData(false)
    var label = ""
        private set

    /**
     * Logic to fetch metadata from KCA endpoint
     *
     * @param currentProfileProvider current logged in user data
     * @param taskService service required to make the web request
     * @param lifecycleScope scope the web request is launched in
     * @param authenticationType authentication type of amazon user
     */
    fun fetchGcaMetadata(
        currentProfileProvider: ICurrentProfileProvider,
        taskService: TaskService,
        lifecycleScope: CoroutineScope,
        authenticationType: AuthenticationType?
    ) {
        // Only taskService and lifecycleScope reach the request; the other arguments are not used
        // here.
        makeKcaWebViewLegacyApiCall(taskService, lifecycleScope)
    }

    /**
     * Make web request to KCA endpoint and store the returned nav label.
     *
     * @param taskService service required to make the web request
     */
    private fun makeKcaWebViewLegacyApiCall(
        taskService: TaskService,
        lifecycleScope: CoroutineScope
    ) {
        // Cancelled with lifecycleScope, so label may never be set if the scope ends first.
        lifecycleScope.launch(coroutineDispatcher) {
            val getKCAlegacyApirequest = GetGcaMetadataWebViewRequest()
            val response: GcaMetadataLegacy? = taskService.awaitRequest(getKCAlegacyApirequest) as GcaMetadataLegacy?
            if (response != null) {
                // label is written from coroutineDispatcher's thread, and readers get no notice of
                // the change.
                label = response.navLabel
            } else {
                // On failure label keeps its previous value, and no error is flagged.
                Log.e(TAG, "Failed to retrieve Choice Awards details")
            }
        }
    }

    companion object {
        private const val TAG = "ChoiceAwardsUtils"
    }
}
