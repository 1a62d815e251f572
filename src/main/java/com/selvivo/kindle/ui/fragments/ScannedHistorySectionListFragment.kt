/*
 * Shows one scanned-history section in a section list with swipe-to-refresh turned off, inside a
 * ScannerMainFragment that it listens to. Dependencies are injected in onCreate before the section
 * is added. Each time onVisible(true) arrives, every required section that is a
 * ScannedHistorySection reloads its data through pageDataInit. Page views are not reported.
 */
package com.selvivo.kindle.ui.fragments

import android.os.Bundle

import com.selvivo.kindle.analytics.AnalyticsPage
import com.selvivo.kindle.analytics.PageMetric
import com.selvivo.kindle.analytics.PageMetricBuilder
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment
import com.selvivo.kindle.ui.sections.ScannedHistorySection

class ScannedHistorySectionListFragment : SectionListFragment(),
    ScannerMainFragment.ScannerFragmentEventListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs right after super.onCreate, before any section is added.
        MyApplication.getInstance().goodreadsAppComponent.inject(this)
        setSwipeToRefreshEnabled(false)
    }

    override fun doAddSections(loadingTaskService: LoadingTaskService?) {
        addSection(ScannedHistorySection(), true);
        onSectionAddingFinished()
    }

    override fun getAnalyticsPageName() = AnalyticsPage.SCANNED_HISTORY.pageName

    override fun getAnalyticsPageMetric(): PageMetric = PageMetricBuilder(analyticsPageName).build()

    override fun shouldReportPageView() = false

    override fun onVisible(isVisible: Boolean) {
        // Only becoming visible triggers a reload; onVisible(false) does nothing.
        if (isVisible) {
            requiredSections.forEach {
                if (it is ScannedHistorySection) {
                    it.pageDataInit()
                }
            }
        }
    }

    /**
     * Switches the parent scanner to page 0; the cast throws if the parent fragment is not a
     * ScannerMainFragment.
     */
    fun onScanBooksClick() {
        (parentFragment as ScannerMainFragment).setPage(0)
    }
}
