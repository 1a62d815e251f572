/*
 * Hosts a single AddProgressUpdateSection in a section list whose width is not constrained, and
 * reports analytics under the progress update page. The two arguments read in onCreate are
 * forwarded to the section, so both newInstance methods must write the same bundle keys.
 */
package com.selvivo.kindle.ui.fragments.addprogressupdate

import android.os.Bundle
import com.selvivo.kindle.analytics.AnalyticsPage
import com.selvivo.kindle.analytics.PageMetric
import com.selvivo.kindle.analytics.PageMetricBuilder
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment

class AddProgressUpdateSectionListFragment :
    SectionListFragment(SectionListFragment.Builder().constrainWidth(false)) {
  private var enableRefreshOnExit: Boolean = false
  private var pageReferrer: String = ""

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    enableRefreshOnExit = arguments?.getBoolean("enableSwipeRefreshOnExit") ?: false
    pageReferrer = arguments?.getString("page_referrer") ?: ""
  }

  override fun doAddSections(loadingTaskService: LoadingTaskService) {
    // Adding is declared finished right after this single section is added.
    addSection(AddProgressUpdateSection.newInstance(enableRefreshOnExit, pageReferrer), true)
    onSectionAddingFinished()
  }

  override fun getAnalyticsPageName(): String {
    return AnalyticsPage.PROGRESS_UPDATE.pageName
  }

  override fun getAnalyticsPageMetric(): PageMetric {
    // The metric carries only the page name returned by getAnalyticsPageName.
    return PageMetricBuilder(analyticsPageName).build()
  }

  companion object {
    fun newInstance(
        enableRefreshOnExit: Boolean,
        pageReferrer: String
    ): AddProgressUpdateSectionListFragment {
      return AddProgressUpdateSectionListFragment().apply {
        arguments = Bundle().apply {
          putBoolean("enableSwipeRefreshOnExit", enableRefreshOnExit)
          putString("page_referrer", pageReferrer)
        }
      }
    }
  }
}
