/*
 * Measures a Bundle by writing it into a pooled Parcel and reading its byte count, then logs an
 * analytics error named after the page when the size reaches 250000 bytes.
 */
package com.selvivo.android.util

import android.os.Bundle
import android.os.Parcel

import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.analytics.PageMetric

class BundleSizeReporter(private val analyticsReporter: AnalyticsReporter) {
    fun reportBundleSize(pageMetric: PageMetric?, bundle: Bundle?) {
        reportBundleSize(pageMetric?.pageName ?: "Unknown", bundle)
    }

    fun reportBundleSize(page: String, bundle: Bundle?) {
        if (bundle == null) return
        getBundleSize(bundle).takeIf { it >= 250000 }?.let {
            analyticsReporter.recordError("BundleSize_$page", it.toString())
        }
    }

    private fun getBundleSize(bundle: Bundle): Int =
        Parcel.obtain().run {
            writeBundle(bundle)
            // Recycling returns the Parcel to the pool only after the size has been read.
            dataSize().also { recycle() }
        }
}
