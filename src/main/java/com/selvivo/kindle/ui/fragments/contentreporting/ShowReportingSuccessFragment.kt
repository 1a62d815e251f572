/*
 * Last step of the reporting flow. It shows the confirmation section, and on resume it sets the
 * toolbar to step 3 so only finish_and_close is offered, then removes the back navigation icon.
 */
package com.selvivo.kindle.ui.fragments.contentreporting

import com.selvivo.kindle.analytics.PageMetric
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.ui.sections.ReportingConfirmationSection

class ShowReportingSuccessFragment : ContentReportingBaseFragment() {

    override fun onResume() {
        super.onResume()
        setupToolbar(3)
        hideGoBackIcon()
    }

    override fun onNextPressed() {
        // Finishing the host activity ends the whole flow.
        activity?.finish()
    }
    override fun onBackPressed() {
        /* Empty function */
    }
    override fun getAnalyticsPageName(): String {
        return ShowReportingSuccessFragment::class.simpleName ?: "ShowReportingSuccessFragment"
    }

    override fun getAnalyticsPageMetric(): PageMetric = PageMetric.UNKNOWN

    override fun doAddSections(loadingTaskService: LoadingTaskService) {
        addSection(ReportingConfirmationSection(), true)
        onSectionAddingFinished()
    }

    override fun shouldReportPageView(): Boolean =
        false

    companion object
}
