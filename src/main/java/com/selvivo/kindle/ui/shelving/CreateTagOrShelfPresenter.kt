/*
 * Drives the dialog that creates a custom shelf or tag. It reacts to name length and type choice,
 * posts the new shelf through a legacy web-view request on an IO coroutine, and parses the XML
 * reply. Success shows a message on the UI thread, notifies listeners and dismisses the dialog,
 * while failures re-enable Save and show a parsed error. Listeners sit in one static list shared
 * by all presenters: addListener fills it, and a blank cancel or any dismissal empties it.
 */
package com.selvivo.kindle.ui.shelving

import com.amazon.identity.auth.device.api.AuthenticationType
import com.amazon.kindle.grok.ShelvesLegacy
import com.amazon.kindle.parsers.ErrorParser
import com.amazon.kindle.parsers.TagOrShelfParser
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest
import com.amazon.kindle.restricted.webservices.grok.PostShelfLegacyWebViewRequest
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.selvivo.android.log.Log
import com.selvivo.kca.KcaResponse
import com.selvivo.kca.KcaVolleyException
import com.selvivo.kindle.R
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.analytics.PageMetricBuilder
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.platform.ActionTaskService
import com.selvivo.kindle.platform.awaitRequestForKcaResponse
import com.selvivo.kindle.utils.StringUtils

import java.io.IOException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.xmlpull.v1.XmlPullParserException

class CreateTagOrShelfPresenter(
        private val view: CreateTagOrShelfContract.View,
        private val actionTaskService: ActionTaskService,
        private val profileId: String,
        private val analyticsReporter: AnalyticsReporter,
        private val sectionName: String,
        private val currentProfileProvider: ICurrentProfileProvider,
        private val authenticationType: AuthenticationType
) : CreateTagOrShelfContract.Presenter, CoroutineScope {

    /**
     * Coroutines started with launch become children of this job and run on the IO dispatcher.
     * View work therefore has to be posted to the UI thread.
     */
    private var job: Job = Job()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    companion object {
        private val LOG = Log("CreateTagOrShelfPresenter")

        /**
         * The list lives in the companion object, so it outlives any single presenter until it is
         * cleared.
         */
        private val listeners: ArrayList<CreateShelfDialogListener> = ArrayList()

        @JvmStatic
        fun addListener(listener: CreateShelfDialogListener) {
            listeners.add(listener)
        }
    }

    override fun onTagOrShelfSelection(checkedId: Int, isTagSelected: Boolean) {
        // A view update happens only when isTagSelected is true. Any other checkedId, or a false
        // flag, leaves the view unchanged.
        if (checkedId == R.id.radio_tag && isTagSelected) {
            view.showTagSelected()
        } else if (checkedId == R.id.radio_shelf && isTagSelected) {
            view.showShelfSelected()
        }
    }

    // names longer than 35 characters can't be saved; the counter shows from 25 on
    override fun onNameChange(count: Int) {
        if (count > 35) {
            view.clearError()
            view.showCounterAsWarning(count, 35)
            view.disableSave()
        } else if (count >= 25) {
            view.clearError()
            view.showCounter(count, 35)
            view.enableSave()
        } else {
            view.hideCounter()
            view.enableSave()
        }
    }

    override fun onCancel(name: String): Boolean {
        // A blank name returns true and drops the listeners. Otherwise the unsaved-changes prompt
        // is shown and false is returned.
        return if (StringUtils.isBlank(name)) {
            listeners.clear()
            true
        } else {
            view.showUnsavedChanges()
            false
        }
    }

    override fun dismissView() {
        // Listeners are cleared here, so they must be notified before this is called.
        listeners.clear()
        view.clearInput()
        view.dismiss()
    }

    override fun onSave(name: String, isExclusiveChecked: Boolean) {
        view.clearError()
        // Save stays disabled while the request is in flight. On the shown paths,
        // handleRequestException is what enables it again.
        view.disableSave()
        makeKcaWebViewLegacyApiRequest(name, isExclusiveChecked)
    }

    fun makeKcaWebViewLegacyApiRequest(name: String, checked: Boolean) {
        launch {
            val request: GrokServiceRequest = PostShelfLegacyWebViewRequest(name, checked, profileId)
            request.sectionName = sectionName
            // A success passes the response and the exclusive flag to onPostLegacyRequestSuccess,
            // and any failure goes to handleRequestException.
            actionTaskService.awaitRequestForKcaResponse(
                    request,
                    onSuccess = { _, resource -> onPostLegacyRequestSuccess(resource, checked) },
                    handleException = { ex, _ -> handleRequestException(ex) }
            )
        }
    }

    fun onPostLegacyRequestSuccess(resource: KcaResponse?, checked: Boolean) {
        // The analytics event is reported before parsing, so it is recorded even when the reply
        // cannot be parsed.
        val pageMetric = PageMetricBuilder("shelf").build()
        // For example, checked true reports create_custom_shelf_exclusive and later shows the
        // shelf message, while false reports the non-exclusive action and the tag message.
        val action = if (checked) {
            "create_custom_shelf_exclusive"
        } else {
            "create_custom_shelf_non_exclusive"
        }
        analyticsReporter.reportEvent(pageMetric, action)

        // With a null response this is null and is still handed to the parser.
        val httpStatusString = resource?.httpStatusString

        val parser = TagOrShelfParser()
        val shelfLegacy = try {
            parser.parseXml(httpStatusString)
        } catch (ex: XmlPullParserException) {
            analyticsReporter.reportException(ex, "XMLPullParserParsingException", "CreateTagOrShelfPresenter")
            // On a parse failure Save is enabled again and an error is shown.
            handleRequestException(ex)
            return
        } catch (ioe: IOException) {
            analyticsReporter.reportException(ioe, "XMLPullParserIOException", "CreateTagOrShelfPresenter")
            handleRequestException(ioe)
            return
        }

        // Only a non-null parsed shelf leads to the message, the listener callbacks and dismissal.
        shelfLegacy?.let { inner ->
            ThreadUtils.runOnUiThread {
            if (checked) {
                view.showShelfCreatedMessage()
            } else {
                view.showTagCreatedMessage()
            }
            // Listeners run before dismissView, because dismissView empties the shared list.
            listeners.forEach {
                it.onShelfCreated(inner)
            }

            dismissView()
            }
        }
    }

    /**
     * Only a KcaVolleyException carries a response body to parse, so every other exception yields
     * null. A failed parse is reported to analytics and also yields null.
     */
    private fun getErrorMessage(e: Exception): String? {
        var errorMessage: String? = null
        if (e is KcaVolleyException) {
            val httpStatusString = e.kcaResponse.httpStatusString
            try {
                val parser = ErrorParser()
                errorMessage = parser.parseXml(httpStatusString)
            } catch (ex: Exception) {
                analyticsReporter.reportException(ex, "XMLPullParserParsingException", "CreateTagOrShelfPresenter")
            }
        }
        return errorMessage
    }

    fun handleRequestException(ex: Exception) {
        val errorMessage = getErrorMessage(ex)
        // The message is computed on the calling thread, and only the view updates are posted to
        // the UI thread. showError may receive null.
        ThreadUtils.runOnUiThread {
            view.enableSave()
            view.showError(errorMessage)
            view.hideCounter()
        }
    }

    /**
     * Receives the shelf parsed from the create response, on the UI thread.
     */
    interface CreateShelfDialogListener {
        fun onShelfCreated(shelf: ShelvesLegacy.ShelfLegacy)
    }
}
