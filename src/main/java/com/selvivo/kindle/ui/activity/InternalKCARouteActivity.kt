/*
 * A trampoline activity with no UI that accepts only deep links whose scheme is kca. It records
 * the link in analytics, redirects the same intent to MainActivity, then finishes. Any other
 * scheme, or missing data, finishes at once without reporting or forwarding.
 */
package com.selvivo.kindle.ui.activity

import android.app.Activity
import android.os.Bundle
import com.selvivo.kindle.analytics.AnalyticsPage
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.analytics.PageMetric
import com.selvivo.kindle.analytics.PageMetricBuilder
import com.selvivo.kindle.application.MyApplication
import javax.inject.Inject

class InternalKCARouteActivity : Activity() {

    @Inject
    lateinit var analyticsReporter: AnalyticsReporter

    /**
     * The metric is built once, the first time reportAnalytics runs.
     */
    val metric: PageMetric by lazy {
        PageMetricBuilder(AnalyticsPage.KCA_ROUTE).build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyApplication.getInstance().goodreadsAppComponent.inject(this)

        // Only kca deeplinks are forwarded to MainActivity
        val uri = intent?.data
        // Any other scheme, or no data at all, closes this activity without forwarding.
        if (uri?.scheme != "kca") {
            finish()
            return
        }

        reportAnalytics()
        // setClass keeps the intent's action, data and extras, so MainActivity receives the
        // original deep link unchanged.
        intent.setClass(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun reportAnalytics() {
        val key = "Deeplink"
        val uri = intent.data
        // onCreate has already returned for null data, so on this path the "Unknown" fallback is
        // never used.
        val value = uri?.toString() ?: "Unknown"
        analyticsReporter.recordEventCount(key, value)
        analyticsReporter.reportEvent(metric, "deeplink_open", value)
    }
}
