/*
 * Turns a throwable's stack trace into a string for reports. It returns an empty string when e is
 * null, or logs a warning and returns an empty string if writing fails.
 */
package com.selvivo.kindle.utils

import com.amazon.security.DataClassification
import com.selvivo.android.log.Log
import java.io.PrintWriter
import java.io.StringWriter

object ReportingUtils {
    private val LOG: Log = Log("GR.ReportingUtils")

    @JvmStatic
    fun exceptionToString(e: Throwable?): String {
        try {
            // Returning from inside use still closes both writers.
            StringWriter().use { stringWriter ->
                PrintWriter(stringWriter).use { printWriter ->
                    e?.printStackTrace(printWriter)
                    return stringWriter.toString()
                }
            }
        } catch (ex: Exception) {
            LOG.w(DataClassification.CONFIDENTIAL, true, ex, "Could not create exception string for spectator report")
            return ""
        }
    }
}
