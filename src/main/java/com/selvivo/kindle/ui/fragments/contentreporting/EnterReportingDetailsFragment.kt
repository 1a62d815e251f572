/*
 * Second step of the reporting flow. It shows the step 2 header with the reporting type's display
 * name and the section for entering reason details, and it moves to the success step when next is
 * pressed.
 */
package com.selvivo.kindle.ui.fragments.contentreporting

import androidx.navigation.Navigation

import com.selvivo.kindle.R
import com.selvivo.kindle.analytics.PageMetric
import com.selvivo.kindle.contentreporting.ReportingDataType
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.ui.sections.ContentReportingHeaderSection
import com.selvivo.kindle.ui.sections.EnterReportingReasonSection

class EnterReportingDetailsFragment : ContentReportingBaseFragment() {

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the toolbar shows step 2 again after returning from
        // another step.
        setupToolbar(2)
    }

    override fun onNextPressed() {
        val navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
        val action = EnterReportingDetailsFragmentDirections.actionSuccess()
        navController.navigate(action)
    }
    override fun onBackPressed() {
        /* Empty function */
    }

    override fun getAnalyticsPageName(): String {
        return EnterReportingDetailsFragment::class.simpleName ?: "EnterReportingDetailsFragment"
    }

    override fun getAnalyticsPageMetric(): PageMetric = PageMetric.UNKNOWN

    override fun doAddSections(loadingTaskService: LoadingTaskService) {
        // If the argument is missing, reportingType is null and the header gets a null display
        // name.
        val reportingType = arguments?.getParcelable<ReportingDataType>("reporting_type")
        addSection(
            ContentReportingHeaderSection.newInstance(2, reportingType?.displayName),
            true
        )
        // The whole arguments bundle is handed on; when arriving from the reason step, it also
        // carries key_reporting_reason added by prepareArgs.
        addSection(
            EnterReportingReasonSection.newInstance(arguments),
            true
        )

        onSectionAddingFinished()
    }

    override fun shouldReportPageView(): Boolean =
        false

    companion object
}
