/*
 * First step of the reporting flow. It lists reasons for the reporting type and keeps next
 * disabled until a reason is chosen. The chosen reason arrives through the reportReason flow of
 * the activity-scoped ReportingViewModel, is stored in reportReason, and is added to the arguments
 * for the details step. Going back clears the list's selections, the view model's reason and the
 * data state.
 */
package com.selvivo.kindle.ui.fragments.contentreporting

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation

import com.selvivo.kindle.R
import com.selvivo.kindle.analytics.PageMetric
import com.selvivo.kindle.contentreporting.ReportingDataType
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.ui.sections.ContentReportingHeaderSection
import com.selvivo.kindle.ui.sections.ReportingListSection
import com.selvivo.kindle.viewmodel.ReportingViewModel

import kotlinx.coroutines.launch

class SelectReportingReasonFragment : ContentReportingBaseFragment() {

    /**
     * Set from the reporting_type argument in onViewCreated, and null if that argument is missing.
     */
    private var reportingDataType: ReportingDataType? = null

    /**
     * Kept so that onBackPressed can reset the list's selections.
     */
    private var reportingListSection: ReportingListSection? = null

    var reportReason: String = ""

    lateinit var viewModel: ReportingViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model is scoped to the activity, so every fragment in the flow shares one
        // instance.
        viewModel = ViewModelProvider(requireActivity())[ReportingViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        reportingDataType = arguments?.getParcelable<ReportingDataType>("reporting_type")
        disableNavIconGoNext()
        // Collection is tied to the view lifecycle scope, so it stops when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.reportReason.collect {
                // Blank values are skipped, so after a reset to blank this keeps the last reason
                // and the button state doesn't change.
                if (it.isNotBlank()) {
                    reportReason = it
                    enableNavIconGoNext()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setupToolbar(1)
    }

    override fun onNextPressed() {
        Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
            .navigate(R.id.action_enter_details, prepareArgs())
    }

    override fun onBackPressed() {
        reportingListSection?.resetSelections()
        viewModel.resetReportReason()
        resetDataState()
    }

    override fun getAnalyticsPageName(): String {
        return SelectReportingReasonFragment::class.simpleName ?: "SelectReportingReasonFragment"
    }

    override fun getAnalyticsPageMetric(): PageMetric = PageMetric.UNKNOWN

    override fun doAddSections(loadingTaskService: LoadingTaskService) {
        addSection(
            ContentReportingHeaderSection.newInstance(1, reportingDataType?.displayName),
            true
        )
        addSection(
            ReportingListSection.newInstance(reportingDataType).also {
                reportingListSection = it
            },
            true
        )
        onSectionAddingFinished()
    }

    private fun prepareArgs(): Bundle {
        // The fragment's own arguments bundle is reused, so the details step gets reporting_type
        // plus the reason; with no arguments, only the reason is sent.
        val bundle = arguments ?: Bundle()
        bundle.putString("key_reporting_reason", reportReason)
        return bundle
    }

    override fun shouldReportPageView(): Boolean =
        false

    companion object
}
