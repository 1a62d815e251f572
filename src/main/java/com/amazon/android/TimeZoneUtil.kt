package com.amazon.android

import java.util.Date

/**
 * Returns whether device time has not been properly set (i.e. January, 1970)
 */
object TimeZoneUtil {
    @JvmStatic
    fun clockNotSet(): Boolean {
        val currentTime = Date().time
        // Thirty days in milliseconds: 30 * 24 * 60 * 60 * 1000 = 2,592,000,000.
        val januaryOfOneYear = 30L * 24L * 60L * 60L * 1000L
        val thresholdTimeStamp = Date(januaryOfOneYear).time
        // Any clock reading before roughly thirty days past the epoch counts as unset.
        return currentTime < thresholdTimeStamp
    }
}
