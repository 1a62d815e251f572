/*
 * Parcelable page identifier whose PMET name joins page and subpage with a slash.
 */
package com.selvivo.kindle.analytics

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PageMetric(
    val pageName: String,
    val subPageName: String?,
    val pageTypeID: String?
) : Parcelable {

    /**
     * A null subPageName is interpolated as text, e.g. "Home/null".
     */
    val pmetMetricName: String by lazy {
        "$pageName/$subPageName"
    }

    companion object {
        val UNKNOWN = PageMetric("Unknown", null, null)
    }
}
