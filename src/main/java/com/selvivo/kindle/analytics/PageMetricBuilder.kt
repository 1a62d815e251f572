/*
 * Builds PageMetric values step by step: a constructor fixes the page name from a page, an event
 * page or a raw string, optional calls set the subpage and page type ID, and build assembles the
 * result. The init block injects the reporter that build uses to flag a blank page name.
 */
package com.selvivo.kindle.analytics

import android.util.Log
import com.selvivo.kindle.application.MyApplication
import javax.inject.Inject

class PageMetricBuilder {
  private val pageName: String?
  private var subPageName: String? = ""
  private var pageTypeID: String? = ""

  @Inject
  lateinit var analyticsReporter: AnalyticsReporter

  init {
    MyApplication.getInstance().goodreadsAppComponent.inject(this)
  }

  constructor(page: AnalyticsPage) : this(page.pageName)

  constructor(eventPage: AnalyticsEventPage) : this(eventPage.eventPageName)
  
  constructor(pageName: String?) {
    this.pageName = pageName
  }

  fun subPage(subPage: AnalyticsSubPage): PageMetricBuilder {
    subPageName = subPage.subPageName
    return this
  }

  fun subPageWithArgument(subPage: AnalyticsSubPage, argument: Any?): PageMetricBuilder {
    // The subpage name acts as a format pattern, e.g. "Book %s" with 42 gives "Book 42".
    subPageName = String.format(subPage.subPageName, argument)
    return this
  }

  fun build(): PageMetric {
    // A null or blank name is still built, as an empty string, after the error is reported and
    // logged.
    if (pageName.isNullOrBlank()) {
      analyticsReporter.recordError("NullPageReported_${subPageName}_${pageTypeID}", "")
      Log.e("PageMetric", "Null was reported - a page metric is mis-configured.")
    }
    return PageMetric(pageName ?: "", subPageName, pageTypeID)
  }

  fun pageTypeID(pageTypeID: String?) = this.apply {
    // A null ID is stored as an empty string, matching the default.
    this.pageTypeID = pageTypeID ?: ""
  }
}
