/*
 * Works out device details for analytics: a category chosen from the UI mode and telephony
 * support, a session ID kept in preferences, and a device type ID taken from AnalyticsUtils. The
 * two lazy values are computed once per instance on first read, while the session ID is created
 * only when preferences hold none.
 */
package com.selvivo.kindle.identity

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import com.selvivo.android.util.PreferenceManager
import com.selvivo.kindle.analytics.AnalyticsUtils

class DeviceIdentity(private val preferenceManager: PreferenceManager, private val context: Context) {

    val deviceCategory: String by lazy {
        val uiModeManager: UiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        // Television mode is checked first, so a TV that reports telephony is still "SetTopBox".
        if (uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
            "SetTopBox"
        } else if (context.packageManager.hasSystemFeature("android.hardware.telephony")) {
            "Smartphone"
        } else {
            "Tablet"
        }
    }

    fun getSessionID(): String {
        var sessionID = preferenceManager.getString("user_dcm_session_id", null)
        if (sessionID == null) {
            sessionID = generateRandomSessionID()
            preferenceManager.setString("user_dcm_session_id", sessionID)
        }
        return sessionID!!
    }

    private fun generateRandomSessionID(): String {
        // Range ends are inclusive, so the parts always have 3, 7 and 7 digits, giving IDs such as
        // 123-4567890-1234567.
        val first = (100..999).random()
        val second = (1000000..9999999).random()
        val third = (1000000..9999999).random()
        return "${first}-${second}-${third}"
    }

    val deviceTypeId: String by lazy {
        AnalyticsUtils.getDeviceTypeId(context)
    }

}
