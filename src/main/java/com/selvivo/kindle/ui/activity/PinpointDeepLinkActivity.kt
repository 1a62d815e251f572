/*
 * Handles taps on push notification deep links. It injects dependencies, aborts performance
 * metrics for a false start, and finishes itself straight away. For a VIEW intent with data, a kca
 * link is reported with its notification type and relaunched in a new task. Any other scheme is
 * recorded as an error. Saved state is also reported by size.
 */
package com.selvivo.kindle.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.selvivo.android.util.BundleSizeReporter
import com.selvivo.kindle.analytics.AnalyticsPage
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.analytics.PageMetric
import com.selvivo.kindle.analytics.PageMetricBuilder
import com.selvivo.kindle.analytics.abortPerformanceMetricsForFalseApplicationStart
import com.selvivo.kindle.application.MyApplication
import javax.inject.Inject

class PinpointDeepLinkActivity: Activity() {

    @Inject
    lateinit var analyticsReporter: AnalyticsReporter

    @Inject
    lateinit var bundleSizeReporter: BundleSizeReporter

    val metric: PageMetric by lazy {
        PageMetricBuilder(AnalyticsPage.PUSH_NOTIFICATION).build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MyApplication.getInstance().goodreadsAppComponent.inject(this)

        // This call comes before any early return, so it runs on every launch of this activity.
        abortPerformanceMetricsForFalseApplicationStart(analyticsReporter)
        // finish only marks the activity to close, so the rest of onCreate still runs and still
        // routes the link.
        finish()

        // Non-VIEW intents and intents without data return early.
        if (intent.action != Intent.ACTION_VIEW) return

        val extras = intent.extras
        // A missing extras bundle or a missing key both give "unknown".
        val type = extras?.getString("notificationType") ?: "unknown"
        val data = intent.data ?: return

        when (data.scheme) {
            "kca" -> {
                analyticsReporter.reportEvent(metric, "tap_notification", type)
                launchSplashActivity(data)
            }
            else -> analyticsReporter.recordError("UnexpectedDeepLinkScheme", "URI - ${data.scheme ?: ""}")
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        bundleSizeReporter.reportBundleSize("PinpointDeepLinkActivity", outState)
    }

    private fun launchSplashActivity(data: Uri) {
        // No component is set, so the system resolves this implicit intent by action and data.
        // FLAG_ACTIVITY_NEW_TASK starts it in a new task, apart from this finishing activity.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.data = data
        startActivity(intent)
    }
}
