/*
 * Landing content for the search tab: one genres section, a toolbar title cleared on each resume,
 * and analytics for the landing sub-page.
 */
package com.selvivo.kindle.ui.fragments

import com.selvivo.kindle.analytics.AnalyticsPage
import com.selvivo.kindle.analytics.AnalyticsSubPage
import com.selvivo.kindle.analytics.PageMetric
import com.selvivo.kindle.analytics.PageMetricBuilder
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.ui.activity.ToolbarController
import com.selvivo.kindle.ui.fragments.explore.ExploreGenresSection
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment

/**
 * A default section list fragment for the search tab which shows genres.
 */
class DefaultSearchSectionListFragment : SectionListFragment() {

  override fun onResume() {
    super.onResume()
    val activity = activity
    // Only host activities that implement ToolbarController get their title cleared; other
    // activities are left as they are.
    if (activity is ToolbarController) {
      activity.clearToolbarTitle()
    }
  }

  override fun getAnalyticsPageMetric(): PageMetric {
    // The page metric reuses getAnalyticsPageName, so both report the search page.
    return PageMetricBuilder(analyticsPageName)
      .subPage(AnalyticsSubPage.LANDING)
      .build()
  }

  override fun getAnalyticsPageName(): String {
    return AnalyticsPage.SEARCH.pageName
  }

  override fun doAddSections(loadingTaskService: LoadingTaskService) {
    addSection(ExploreGenresSection.newInstance(), true)
    onSectionAddingFinished()
  }
}
