/*
 * Builds the weblab client. getMobileWeblabClient puts together client attributes (app name and
 * variation, major version, OS, OS version, the known weblabs) and a runtime configuration rooted
 * at a private cache directory. It then installs a service-URL supplier driven by preferences and
 * calls the library factory. Endpoint and domain are both fixed to PROD. Failures while
 * registering weblabs or creating the client are reported to analytics and logged, not thrown, so
 * callers get a client with fewer weblabs registered, or null.
 */
package com.selvivo.kindle.weblab

import android.content.Context
import android.os.Build
import com.amazon.security.DataClassification
import com.amazon.weblab.mobile.IMobileWeblabClient
import com.amazon.weblab.mobile.MobileWeblabClientFactory
import com.amazon.weblab.mobile.TooManyRegisteredWeblabsException
import com.amazon.weblab.mobile.service.BasePathProvider
import com.amazon.weblab.mobile.service.MobileWeblabDomain
import com.amazon.weblab.mobile.settings.MobileWeblabClientAttributes
import com.amazon.weblab.mobile.settings.MobileWeblabOS
import com.amazon.weblab.mobile.settings.MobileWeblabRuntimeConfiguration
import com.amazon.weblab.mobile.settings.MobileWeblabServiceEndpoint
import com.selvivo.android.log.Log
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.application.MyApplication
import com.selvivo.kindle.application.Constants
import java.util.function.Supplier
import java.util.regex.Pattern

/**
 * A factory which abstracts validation and creation of the MobileWeblabClient.
 */
object WeblabClientFactory {
    private val LOG = Log("GR.Webalb.WeblabClientFactory")

    /**
     * Matches only at the start of the string, so find() yields the first two dot-separated number
     * runs. For example, "3.14.2" gives "3.14".
     */
    private const val MAJOR_VERSION_REGEX = "^(\\d+)(\\.)(\\d+)"
    /**
     * Passed to Context.getDir, which yields an app-private directory and creates it if it is
     * missing.
     */
    private const val WEBLAB_CACHE_DIR_NAME = "weblab"

    /**
     * Returns null when the library factory rejects its arguments with IllegalArgumentException;
     * any other exception from creation propagates to the caller.
     */
    fun getMobileWeblabClient(
        config: WeblabSessionConfig,
        context: Context,
        knownWeblabs: Map<String, String>,
        appVersion: String,
        analyticsReporter: AnalyticsReporter
    ): IMobileWeblabClient? {
        // Stays null unless createMobileWeblabClient returns normally.
        var iMobileWeblabClient: IMobileWeblabClient? = null
        val clientAttributes =
            generateClientAttributes(knownWeblabs, appVersion, analyticsReporter)
        val configuration =
            generateRuntimeConfiguration(getCacheDirPath(context))
        // The app's service setting (as AppConfig reads it, on each call) points the weblab service too.
        BasePathProvider.sServiceUrl = Supplier {
            // Read each time the supplier is invoked, not once here. A missing or empty value
            // gives null. A value "x" gives "x/mwl". Every call to this method replaces the static
            // supplier.
            context.getSharedPreferences(Constants.Preferences.SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE)
                .getString(Constants.Preferences.KEY_DEV_SERVICE_URL, null)?.takeIf { it.isNotEmpty() }?.plus("/mwl")
        }
        try {
            iMobileWeblabClient = MobileWeblabClientFactory.createMobileWeblabClient(
                clientAttributes,
                configuration,
                config.sessionId,
                config.marketplaceId,
                config.directedId,
                context
            )
        } catch (iae: IllegalArgumentException) {
            // The exception is recorded in analytics as well as the log, and null is returned.
            analyticsReporter.reportException(iae, "InitializeWeblabClient", "OnError")
            LOG.e(DataClassification.NONE, false, iae, "Failed to initialize weblab client" + iae.message)
        }
        return iMobileWeblabClient
    }

    /**
     * Registration stops at the first rejected weblab. Entries already added stay, and the
     * attributes are still returned.
     */
    fun generateClientAttributes(
        knownWeblabs: Map<String, String>,
        appVersion: String,
        analyticsReporter: AnalyticsReporter
    ): MobileWeblabClientAttributes {
        val weblabClientAppName = "GoodreadsForAndroid"
        val weblabClientAppVariation = "GoodreadsOnKindleTablet"
        // Falls back to the whole version string when it does not start with digits, a dot and
        // digits.
        val appMajorVersion = getMajorVersion(appVersion)
        // Chosen by MyApplication's isAndroid flag, so anything not flagged as Android is sent as
        // FIRE_OS.
        val os =
            if (MyApplication.getInstance().isAndroid) MobileWeblabOS.ANDROID else MobileWeblabOS.FIRE_OS
        // The SDK level as a string, for example "30", not the release name.
        val osVersion = Build.VERSION.SDK_INT.toString()
        val weblabDomain = getWeblabDomain()
        val clientAttributes = MobileWeblabClientAttributes(
            weblabClientAppName,
            weblabClientAppVariation,
            appMajorVersion,
            os,
            osVersion,
            weblabDomain
        )
        try {
            // The map's iteration order decides which weblabs get in before any
            // TooManyRegisteredWeblabsException.
            for ((key, value) in knownWeblabs) {
                clientAttributes.addWeblab(key, value)
            }
        } catch (iae: IllegalArgumentException) {
            analyticsReporter.reportException(iae, "AddWeblab", "NullInputParamOrExistsAlready")
            LOG.e(DataClassification.NONE, false, iae, "Input parameter is null or already exists" + iae.message)
        } catch (tooManyException: TooManyRegisteredWeblabsException) {
            analyticsReporter.reportException(tooManyException, "AddWeblab", "TooManyRegisteredWeblabs")
            LOG.e(
                DataClassification.NONE,
                false,
                tooManyException,
                "TooManyRegisteredWeblabsException while trying to register weblab" + tooManyException.message
            )
        }
        return clientAttributes
    }

    private fun getMajorVersion(appVersion: String): String {
        val p = Pattern.compile(MAJOR_VERSION_REGEX)
        val m = p.matcher(appVersion)
        // group(0) is the whole match, including the dot, not a single captured group.
        return if (m.find()) {
            m.group(0)
        } else {
            LOG.i(
                DataClassification.NONE,
                false,
                "Error parsing app version %s using regex %s",
                appVersion,
                MAJOR_VERSION_REGEX
            )
            // The unparsed version is passed on as is, so the client still gets a value.
            appVersion
        }
    }

    /**
     * Turns updating on at initialisation and cleanup at initialisation off.
     */
    fun generateRuntimeConfiguration(cacheDirPath: String): MobileWeblabRuntimeConfiguration {
        val configuration = MobileWeblabRuntimeConfiguration(cacheDirPath)
        configuration.setEndpoint(getWeblabServiceEndpoint())
        configuration.setUpdateAtInitEnabled(true)
        configuration.setCleanUpAtInitEnabled(false)
        return configuration
    }

    /**
     * Gives the absolute path of the app-private "weblab" directory that the runtime configuration
     * stores its cache under.
     */
    private fun getCacheDirPath(context: Context): String {
        val cacheDir = context.getDir(WEBLAB_CACHE_DIR_NAME, Context.MODE_PRIVATE)
        return cacheDir.absolutePath
    }

    /**
     * Always PROD; the nullable return type never yields null here.
     */
    private fun getWeblabServiceEndpoint(): MobileWeblabServiceEndpoint? {
        return MobileWeblabServiceEndpoint.PROD
    }

    /**
     * Always PROD, matching the service endpoint above.
     */
    private fun getWeblabDomain(): MobileWeblabDomain? {
        return MobileWeblabDomain.PROD
    }
}
