/*
 * Holds the state of a content-report flow and sends the report to the server as a GraphQL
 * mutation. The UI keeps the chosen reason in a StateFlow and tracks selectedIndex, while
 * reportContent reads the report fields from a Bundle and runs CreateFlaggingMutation on the
 * dispatcher it is given. reportContent then records analytics through the two internal helpers
 * and posts SUCCESS or ERROR to flaggingStatus, which starts out as FLAGGING.
 */
package com.selvivo.kindle.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.amazon.security.DataClassification
import com.apollographql.apollo3.exception.ApolloException
import com.selvivo.android.log.Log
import com.selvivo.kindle.analytics.AnalyticsPage
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.analytics.PageMetricBuilder
import com.selvivo.kindle.apollo.SiriusApolloClient
import com.selvivo.kindle.contentreporting.ReportingDataType
import com.selvivo.kindle.ui.fragments.contentreporting.FlaggingStatus
import com.alletia.CreateFlaggingMutation
import com.alletia.type.CreateFlaggingInput
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ReportingViewModel : ViewModel() {

    internal val LOG = Log("GR.ReportingViewModel")

    private val _reportReason = MutableStateFlow("")
    val reportReason: StateFlow<String> get() = _reportReason

    /**
     * Starts at FLAGGING so observers see an in-progress state until reportContent posts its
     * result; nothing shown here sets it back to FLAGGING.
     */
    private val _flaggingStatus: MutableLiveData<FlaggingStatus> =
        MutableLiveData(FlaggingStatus.FLAGGING)

    val flaggingStatus: LiveData<FlaggingStatus>
        get() = _flaggingStatus

    fun updateReportReason(reason: String) {
        _reportReason.value = reason
    }

    fun resetReportReason() {
        _reportReason.value = ""
        // Also resets selectedIndex, so the reason text and the selected index go back to their
        // starting values together.
        selectedIndex = 0
    }

    var reportType: ReportingDataType? = null
    var reportURI: String? = null
    var selectedIndex = 0

    fun reportContent(
        coroutineDispatcher: CoroutineDispatcher,
        siriusApolloClient: SiriusApolloClient,
        analyticsReporter: AnalyticsReporter,
        bundle: Bundle?,
    ) {
        // Runs in viewModelScope on the caller's dispatcher, so the request is cancelled if the
        // ViewModel is cleared before it finishes.
        viewModelScope.launch(coroutineDispatcher) {
            // Every Bundle read falls back to an empty string, so a null bundle still sends a
            // mutation with four empty fields.
            val reportingType =
                bundle?.getParcelable<ReportingDataType>("reporting_type")
            val reporttag = reportingType?.reportingReasonOfficialName ?: ""
            val referenceUri = bundle?.getString("content_uri") ?: ""
            val reason = bundle?.getString("key_reporting_reason") ?: ""
            val explanation = bundle?.getString("key_flagged_explanation") ?: ""

            // These are positional arguments, so their order must match the order of the
            // CreateFlaggingInput constructor parameters.
            val createFlaggingInput = CreateFlaggingInput(explanation, reason, referenceUri, reporttag)
            val response = try {
                siriusApolloClient.runMutation(
                    CreateFlaggingMutation(createFlaggingInput)
                )
            } catch (e: ApolloException) {
                // Only ApolloException is caught; it is reported and turned into a null response,
                // which then takes the ERROR path below.
                analyticsReporter.reportException(
                    e, "CreateFlagging", "apollo_exception"
                )
                null
            }
            if (response != null && response.hasErrors()) {
                response.errors?.forEach {
                    LOG.e(DataClassification.NONE, false, "Error while running mutation - Create Flagging Input $it")
                }
            }
            // Success is decided by the createFlagging payload's isSuccessful flag, even when errors were returned
            var flagingStatus: FlaggingStatus? = null
            val createFlagging = response?.data
            val success = createFlagging?.createFlagging
            // Only a createFlagging payload whose isSuccessful flag is true counts as SUCCESS and
            // records availability 1.
            success?.let {
                val isSuccess = success.isSuccessful
                if (isSuccess == true) {
                    // The clickstream event is sent only on success, and only when the bundle held
                    // a reporting type.
                    logActionToClickstream(analyticsReporter, reportingType)
                    logAvailabilityMetricForCreateFlagging(analyticsReporter, 1)
                    flagingStatus = FlaggingStatus.SUCCESS
                }
            }
            // Reached for a thrown exception, a null response, data without a createFlagging
            // payload, or a payload not marked successful; each records availability 0.
            if (flagingStatus == null) {
                logAvailabilityMetricForCreateFlagging(analyticsReporter, 0)
                flagingStatus = FlaggingStatus.ERROR
            }
            // postValue is used because the coroutine may run off the main thread; the value is
            // delivered on the main thread, and quick successive posts can merge into the last
            // one.
            _flaggingStatus.postValue(flagingStatus)
        }
    }

    /**
     * Reports a submit event on the REPORT page, with the type's analyticsLabel as the subpage and
     * an event name built from its refTag; it does nothing for a null type.
     */
    internal fun logActionToClickstream(
        analyticsReporter: AnalyticsReporter,
        reportingType: ReportingDataType?,
    ) {
        reportingType?.let {
            analyticsReporter.reportEvent(
                PageMetricBuilder(AnalyticsPage.REPORT).subPage(
                    it.analyticsLabel
                ).build(), "submit_report_${it.refTag}"
            )
        }
    }

    internal fun logAvailabilityMetricForCreateFlagging(analyticsReporter: AnalyticsReporter, status: Int) {
        // Only 1 counts as success; any other value, such as the 0 passed on the error path,
        // records a failed request.
        analyticsReporter.recordGraphQlRequestStatus("CreateFlagging", status == 1)
    }
}
