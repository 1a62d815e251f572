/*
 * Builds one WeblabManager on the first call and returns that same one afterwards. The first call
 * wires a fresh WeblabSessionConfigGenerator with the given identity and preferences.
 */
package com.selvivo.kindle.weblab

import android.content.Context
import com.selvivo.android.util.PreferenceManager
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.identity.DeviceIdentity

class WeblabModule {

    private var weblabManager: WeblabManager? = null

    fun provideWeblabManager(context: Context, deviceIdentity: DeviceIdentity, preferenceManager: PreferenceManager, analyticsReporter: AnalyticsReporter): WeblabManager {
        // Arguments of later calls are ignored once a manager exists.
        if (weblabManager == null) {
            weblabManager = WeblabManager(WeblabSessionConfigGenerator().apply {
                this.deviceIdentity = deviceIdentity
                this.preferenceManager = preferenceManager
            }, context, analyticsReporter)
        }
        return weblabManager as WeblabManager
    }
}
