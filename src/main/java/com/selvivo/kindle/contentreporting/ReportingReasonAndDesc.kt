package com.selvivo.kindle.contentreporting

import android.content.Context
import androidx.annotation.StringRes
import com.selvivo.util.ResUtils
import java.util.Locale

/**
 * model to store the reporting reason and description pair.
 * used to show the reporting reasons which consist
 * of reporting reason and its corresponding description.
 */
class ReportingReasonAndDesc(
    @StringRes val reason: Int,
    private val description: String,
    // Boolean to store if the reason is currently selected
    var selected: Boolean = false

) {
    /**
     * Resolves the same resource in Locale.US whatever the device language, giving a value that is
     * the same on every device.
     */
    fun getReportingReasonInUSEnglish(context: Context): String =
        ResUtils.getStringByResIdAndLocale(
            reason,
            Locale.US,
            context
        )

    /**
     * Resolved in the current locale for display; the US English form above is kept apart so the
     * value does not vary with the device language.
     */
    fun getReportingReason(): String = ResUtils.getStringByResId(reason)

    fun getReportingDescription() = description
}
