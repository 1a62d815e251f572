/*
 * Builds a WeblabSessionConfig from the device session ID, a stored profile ID, and a marketplace
 * ID picked by build type. Both lateinit properties must be set before the first call.
 */
package com.selvivo.kindle.weblab

import com.selvivo.android.util.PreferenceManager
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.identity.DeviceIdentity

class WeblabSessionConfigGenerator {

    lateinit var deviceIdentity: DeviceIdentity
    lateinit var preferenceManager: PreferenceManager

    // Returns the WeblabSessionConfig for the active user.
    fun getWeblabSessionConfig(): WeblabSessionConfig {
        val sessionId = deviceIdentity.getSessionID()
        // Null when the preference is absent, which WeblabSessionConfig accepts as directedId.
        val customerId = preferenceManager.getString("Goodreads_opaque_profile_id_key", null)
        val marketplaceId = if (MyApplication.getInstance().isRelease) "A1PQBFHBHS6YH1" else "A2J59E6NVJJFVQ"
        return WeblabSessionConfig(sessionId, customerId, marketplaceId)
    }
}
