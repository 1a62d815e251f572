/*
 * Runs the edit-shelf dialog: it checks the name length as the user types, sends an update request
 * on save, and handles the reply. A save launches a coroutine on the IO dispatcher, which sends an
 * UpdateShelfLegacyWebviewRequest through the action task service. On success the returned XML is
 * parsed into a shelf, the listener in the companion object gets its name, and the dialog closes.
 * On failure save is enabled again and an error message is shown, taken from the error body when
 * there is one. The listener is shared by every instance and is cleared on dismiss or on an
 * accepted cancel.
 */
package com.selvivo.kindle.ui.fragments.MyBooks

import com.amazon.identity.auth.device.api.AuthenticationType
import com.amazon.kindle.parsers.ErrorParser
import com.amazon.kindle.parsers.TagOrShelfParser
import com.amazon.kindle.restricted.webservices.grok.UpdateShelfLegacyWebviewRequest
import com.selvivo.kca.KcaResponse
import com.selvivo.kca.KcaVolleyException
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.analytics.PageMetricBuilder
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.platform.ActionTaskService
import com.selvivo.kindle.platform.awaitRequestForKcaResponse
import com.selvivo.kindle.utils.StringUtils

import java.io.IOException
import java.lang.ref.WeakReference

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.xmlpull.v1.XmlPullParserException

class EditTagOrShelfPresenter(
        private val view: EditTagOrShelfContract.View,
        val actionTaskService: ActionTaskService,
        val profileId: String,
        private val analyticsReporter: AnalyticsReporter,
        val sectionName: String
) : EditTagOrShelfContract.Presenter, CoroutineScope {

    private val parser: TagOrShelfParser = TagOrShelfParser()

    init {
        // Fills the two @Inject lateinit fields below, so they are set once construction ends.
        MyApplication.getInstance().goodreadsAppComponent.inject(this)
    }

    @Inject
    lateinit var authenticationType: AuthenticationType

    @Inject
    lateinit var currentProfileProvider: ICurrentProfileProvider

    private var job = Job()
    /**
     * Every launch from this presenter runs on Dispatchers.IO as a child of the same job.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    companion object {
        private var dialogListener: EditShelfDialogListener? = null

        fun addListener(listener: WeakReference<in EditShelfDialogListener>) {
            // Keeps only the current referent, so a reference that is already cleared sets the
            // listener to null.
            dialogListener = listener.get() as EditShelfDialogListener?
        }
    }

    interface EditShelfDialogListener {
        fun onShelfUpdated(shelfName: String)
    }

    // The counter appears once the name nears the 35-character limit; longer names cannot be saved.
    override fun onNameChange(count: Int) {
        // Branches are checked from the top: 36 shows the warning counter and blocks save, 35 or
        // 30 show the plain counter with save allowed, and 24 hides the counter.
        when {
            count > 35 -> {
                view.clearError()
                view.showCounterAsWarning(count, 35)
                view.disableSave()
            }
            count >= 25 -> {
                view.clearError()
                view.showCounter(count, 35)
                view.enableSave()
            }
            else -> {
                view.hideCounter()
                view.enableSave()
            }
        }
    }

    override fun onSave(id: String, name: String, isExclusive: Boolean) {
        view.clearError()
        // Save stays disabled while the request runs and is enabled again only on the failure
        // paths.
        view.disableSave()
        makeKcaWebViewLegacyApiRequest(id, name, isExclusive)
    }

    fun makeKcaWebViewLegacyApiRequest(id: String, name: String, isExclusive: Boolean) {
        launch {
            val request = UpdateShelfLegacyWebviewRequest(id, name, isExclusive, profileId)
            request.sectionName = sectionName
            actionTaskService.awaitRequestForKcaResponse(
                    request,
                    onSuccess = { _, response -> onUpdateRequestSuccess(response) },
                    handleException = { exception, _ -> handleUpdateRequestException(exception) }
            )
        }
    }

    internal fun handleUpdateRequestException(e: Exception) {
        val errorMessage = getErrorMessage(e)
        view.enableSave()
        view.showError(errorMessage)
        view.hideCounter()
    }

    fun onUpdateRequestSuccess(response: KcaResponse?) {
        analyticsReporter.reportEvent(PageMetricBuilder("shelf").build(), "edit_shelf")
        // If the parser returns null, or the response is null and parsing yields null, the run
        // block shows an error with no message instead of closing.
        val shelfLegacy = try {
            parser.parseXml(response?.httpStatusString)
        } catch (e: XmlPullParserException) {
            analyticsReporter.reportException(e, "XMLPullParserParsingException", "EditTagOrShelfPresenter")
            handleUpdateRequestException(e)
            return
        } catch (e: IOException) {
            analyticsReporter.reportException(e, "XMLPullParserIOException", "EditTagOrShelfPresenter")
            handleUpdateRequestException(e)
            return
        } ?: run {
            view.enableSave()
            view.showError(null)
            view.hideCounter()
            return
        }

        // The listener gets the name the server sent back, not the text the user typed.
        dialogListener?.onShelfUpdated(shelfLegacy.name)
        dismiss()
    }

    override fun onCancel(source: String, newName: String): Boolean {
        // A name that is not blank and differs from the source blocks the cancel. For example,
        // source "A" and new name "B" returns false, while a blank new name clears the listener
        // and returns true.
        return if (!StringUtils.isBlank(newName) && source != newName) {
            view.showUnsavedChanges()
            false
        } else {
            dialogListener = null
            true
        }
    }

    override fun dismiss() {
        dialogListener = null
        view.clearInput()
        view.dismiss()
    }

    private fun getErrorMessage(e: Exception): String? {
        // Only a KcaVolleyException carries a response body to parse; any other exception, or a
        // failure inside ErrorParser, gives a null message.
        return if (e is KcaVolleyException) {
            val errorResponse = (e as KcaVolleyException).getKcaResponse().getHttpStatusString()
            return try {
                ErrorParser().parseXml(errorResponse)
            } catch (e: Exception) {
                analyticsReporter.reportException(e, "XMLPullParserParsingException", "EditTagOrShelfPresenterError")
                null
            }
        } else null
    }


}
