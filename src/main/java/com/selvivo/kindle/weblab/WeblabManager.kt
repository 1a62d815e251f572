package com.selvivo.kindle.weblab

import android.content.Context
import android.text.TextUtils
import com.amazon.security.DataClassification
import com.amazon.weblab.mobile.IMobileWeblabClient
import com.selvivo.android.log.Log
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.application.MyApplication

/**
 * Set up webservice client and update weblabs cache when necessary.
 */
class WeblabManager(
    private val configGenerator: WeblabSessionConfigGenerator,
    private val context: Context,
    private val analyticsReporter: AnalyticsReporter
) {

    /**
     * Filled by fetchExistingWeblabs in init before initializeClient runs; reading it before then
     * would throw.
     */
    lateinit var knownWeblabs: HashMap<String, String>
    private var client: IMobileWeblabClient? = null

    // cache the weblab session configuration.
    private var weblabSessionConfig: WeblabSessionConfig? = null

    private val LOG = Log("GR.Weblab.WeblabManager")

    /**
     * Called when the customer changes. The existing client is reused and only its directed id is
     * updated, or a new client is built if none exists yet.
     */
    fun refreshCustomerId() {
        refreshClient()
    }

    @Synchronized
    private fun refreshClient() {
        // A null client here means an earlier creation failed, so every refresh tries to create it
        // again.
        if (client == null || weblabSessionConfig == null) {
            initializeClient()
        } else {
            val updatedConfig = configGenerator.getWeblabSessionConfig()
            // The SessionConfig changes when customer id changes, so override CustomerId here
            if (weblabSessionConfig != updatedConfig) {
                if (!TextUtils.equals(
                        weblabSessionConfig!!.directedId,
                        updatedConfig.directedId
                    )
                ) {
                    client!!.setDirectedId(updatedConfig.directedId)
                }
                // The new config is stored before the update starts, so a failed update is not
                // retried by the next refresh with the same config.
                weblabSessionConfig = updatedConfig
                try {
                    client!!.updateAsync()
                } catch (e: Exception) {
                    LOG.e(DataClassification.NONE, false, e, "Failed to update weblab cache" + e)
                }
            }
        }
    }

    private fun fetchExistingWeblabs() {
        knownWeblabs = HashMap()
        knownWeblabs.putAll(KnownWeblabs.getKnownWeblabs())
    }

    /**
     * Initialize the [IMobileWeblabClient] . If it was initialized, update the weblab cache.
     */
    @Synchronized
    private fun initializeClient() {
        weblabSessionConfig = configGenerator.getWeblabSessionConfig()
        // This check is always true because getWeblabSessionConfig never returns null.
        if (weblabSessionConfig != null) {
            // appVersionName must not be null; the !! below throws if it is.
            val appVer = MyApplication.getInstance().appVersionName

            // First initialize the webservice client object.
            client = WeblabClientFactory.getMobileWeblabClient(
                weblabSessionConfig!!,
                context,
                knownWeblabs,
                appVer!!,
                analyticsReporter
            )
            // Before we can access weblab treatments for this device,
            // We need to load weblabs cache for it asynchronously
            if (client != null) {
                try {
                    client!!.updateAsync()
                } catch (e: Exception) {
                    analyticsReporter.reportException(e, "UpdatingWeblabCache", "OnError")
                    LOG.e(DataClassification.NONE, false, e, "Failed to update weblab cache" + e)
                }
            }
        }
    }

    /**
     * This block runs after the property initializers above, so LOG and client are already set
     * when initializeClient uses them.
     */
    init {
        fetchExistingWeblabs()
        initializeClient()
    }
}
