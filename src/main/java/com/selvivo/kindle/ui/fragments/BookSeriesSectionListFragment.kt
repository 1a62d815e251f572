/*
 * Shows a book series page from a single series URI. newInstance stores the URI in the arguments
 * under "series_uri", onAttach reads it back, and doAddSections adds a header section and a list
 * section for it before signalling that adding is finished. The same URI also serves as the
 * analytics page type id.
 */
package com.selvivo.kindle.ui.fragments

import android.content.Context
import com.selvivo.kindle.analytics.AnalyticsPage
import com.selvivo.kindle.analytics.AnalyticsSubPage
import com.selvivo.kindle.analytics.PageMetric
import com.selvivo.kindle.analytics.PageMetricBuilder
import com.selvivo.kindle.platform.LoadingTaskService
import com.selvivo.kindle.ui.fragments.sectionlist.SectionListFragment
import com.selvivo.kindle.ui.sections.BookSeriesHeaderSection
import com.selvivo.kindle.ui.sections.BookSeriesListSection
import com.selvivo.kindle.utils.BundleUtils

class BookSeriesSectionListFragment : SectionListFragment() {
  lateinit var seriesUri: String
  override fun onAttach(context: Context) {
    super.onAttach(context)
    val arguments = arguments
    // A missing argument falls back to an empty string, so the lateinit seriesUri is always set
    // once onAttach has run, and reading it before then throws.
    this.seriesUri = arguments?.getString("series_uri") ?: ""
  }

  override fun doAddSections(loadingTaskService: LoadingTaskService) {
    addSection(BookSeriesHeaderSection.newInstance(seriesUri), true)
    addSection(BookSeriesListSection.newInstance(seriesUri), true)
    onSectionAddingFinished()
  }

  override fun getAnalyticsPageName(): String? {
    return AnalyticsPage.SERIES.pageName
  }

  override fun getAnalyticsPageMetric(): PageMetric? {
    return PageMetricBuilder(AnalyticsPage.SERIES)
      .subPage(AnalyticsSubPage.SHOW)
      .pageTypeID(seriesUri)
      .build()
  }

  companion object {
    fun newInstance(seriesUri: String): BookSeriesSectionListFragment {
      val fragment = BookSeriesSectionListFragment()
      fragment.arguments = BundleUtils.singletonBundle("series_uri", seriesUri)
      return fragment
    }
  }
}
