/*
 * Links the signed-in Kindle profile to an Amazon Pinpoint endpoint and manages push-notification
 * setup around it. assignUserIdToEndpoint runs authenticatePinpoint, which uses a MAP token for a
 * federated AWSMobileClient sign-in. It then stamps the profile id onto the current endpoint and
 * registers an ADM device token. handleLogout reverses this by deleting the endpoint and signing
 * out. The endpointAssigned flag is shared across calls and makes assignment happen at most once
 * until reset clears it; every public entry point does nothing when uiTest is true.
 */
package com.selvivo.kindle.pushnotifications

import android.content.Context
import android.os.Bundle
import android.util.Base64
import android.util.Log

import com.amazon.device.messaging.ADM
import com.amazon.identity.auth.device.api.Callback
import com.amazon.identity.auth.device.api.TokenKeys
import com.amazon.identity.auth.device.api.TokenManagement
import com.amazon.kindle.grok.Profile
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.IdentityProvider
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager
import com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile.EndpointProfileUser
import com.amazonaws.services.pinpoint.model.DeleteEndpointRequest
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.analytics.DcmUtils
import com.selvivo.kindle.application.ICurrentProfileProvider
import com.selvivo.kindle.application.LoginMethod
import com.selvivo.kindle.utils.BundleUtils
import com.selvivo.kindle.utils.StringUtils

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class PinpointInitializer(
    private val currentProfileProvider: ICurrentProfileProvider,
    private val analyticsReporter: AnalyticsReporter,
    private val pinpointManager: PinpointManager,
    private val uiTest: Boolean,
) : IPinpointInitializer {

    /**
     * Set to true only after the endpoint update call returns, so a failed coroutine leaves it
     * false and a later call retries the whole assignment.
     */
    private val endpointAssigned = AtomicBoolean(false)
    /**
     * Native method; its result is Base64-decoded and used as the MAP client-id, and it needs the
     * "keys" library loaded before it is called.
     */
    private external fun getAmazonId(): String

    override fun assignUserIdToEndpoint(
        coroutineScope: CoroutineScope,
        dispatcher: CoroutineDispatcher,
        applicationContext: Context,
        profile: Profile
    ) {
        // Skips repeat work once an endpoint is assigned, and skips all network and sign-in calls
        // under UI tests.
        if (endpointAssigned.get() || uiTest) {
            return
        }

        val profileUrl = profile.webUrl
        // The user id comes from the profile URL, so without one there is nothing to assign; the
        // error is recorded and no coroutine starts.
        if (profileUrl == null) {
            analyticsReporter.recordError("InitializePinpoint", "NullProfileURL")
            return
        }

        // Authentication must finish before the endpoint update, since the update depends on the
        // federated sign-in done in authenticatePinpoint.
        coroutineScope.launch(dispatcher) {
            authenticatePinpoint(applicationContext)
            val endpointProfile = pinpointManager.targetingClient.currentEndpoint()
            endpointProfile.user = EndpointProfileUser().apply {
                // The Pinpoint user id is whatever StringUtils.getProfileId extracts from the
                // profile web URL.
                userId = StringUtils.getProfileId(profileUrl)
            }
            pinpointManager.targetingClient.updateEndpointProfile(endpointProfile)
            endpointAssigned.set(true)
            Log.d(LOG_TAG, "User assigned to endpoint.")
            // Register the device token once the user is assigned to the endpoint
            registerDeviceToken(applicationContext)
        }
    }

    override fun handleLogout(dispatcher: CoroutineDispatcher, coroutineScope: CoroutineScope) {
        if (uiTest) return
        coroutineScope.launch(dispatcher) {
            try {
                // If this throws, the launch returns early and sign-out is skipped.
                deletePinpointEndpoint()
            } catch (ex: Exception) {
                ex.printStackTrace()
                analyticsReporter.reportException(ex, "LogoutAWS", "")
                return@launch
            }
            try {
                // Sign-out is attempted only when the mobile client has a configuration loaded.
                if (AWSMobileClient.getInstance().configuration != null) {
                    AWSMobileClient.getInstance().signOut()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                analyticsReporter.reportException(ex, "LogoutAWS", "")
            }
        }
    }

    override suspend fun deletePinpointEndpoint() {
        try {
            // Deletes whichever endpoint the targeting client currently holds, addressed by its
            // endpoint id and the configured Pinpoint app id; failures are reported, not rethrown.
            val endpoint = pinpointManager.targetingClient.currentEndpoint()
            val appId = pinpointManager.pinpointContext.pinpointConfiguration.appId
            val endpointRequest = DeleteEndpointRequest()
                .withEndpointId(endpoint.endpointId)
                .withApplicationId(appId)
            pinpointManager.pinpointContext.pinpointServiceClient.deleteEndpoint(endpointRequest)
        } catch (ex: Exception) {
            ex.printStackTrace()
            analyticsReporter.reportException(ex, "DeregisterPinpoint", "")
        }
    }

    override suspend fun authenticatePinpoint(applicationContext: Context) {

        try {
            val authProvider: IdentityProvider
            val token: String?

            when (currentProfileProvider.loginMethod) {
                // Only MAP logins can authenticate; any other login method records an error and
                // returns without signing in.
                LoginMethod.MAP -> {
                    authProvider = IdentityProvider.AMAZON
                    token = getAmazonTokenFromMAP(applicationContext, currentProfileProvider.directedID)
                }
                else -> {
                    analyticsReporter.recordError("AuthenticatePinpoint", "UnknownSigninType")
                    return
                }
            }
            // A null token, such as when MAP returns an error, silently skips the federated
            // sign-in while the caller continues.
            if (token != null) {
                AWSMobileClient.getInstance().federatedSignIn(authProvider.toString(), token)
            }
        } catch (ex: Exception) {
            analyticsReporter.reportException(ex, "AuthenticatePinpoint", DcmUtils.MetricState.FAILURE.metric);
            ex.printStackTrace()
        }
    }

    override suspend fun getAmazonTokenFromMAP(applicationContext: Context, directedId: String): String? {

        // Bridges the callback-based MAP getToken into a suspend call that resumes exactly once,
        // with the token or with null.
        return suspendCancellableCoroutine { continuation ->

            System.loadLibrary("keys")

            // Flag 0 is Base64.DEFAULT; the decoded bytes become the client-id option passed to
            // getToken.
            val decodedAmazonId = String(Base64.decode(this.getAmazonId(), 0))
            val options = BundleUtils.singletonBundle("client-id", decodedAmazonId)
            val tokenManagement = TokenManagement(applicationContext)
            val tokenKey = TokenKeys.getAtzTokenKeyForPackage("com.selvivo.kindle")
            tokenManagement.getToken(directedId, tokenKey, options, object : Callback {
                override fun onSuccess(bundle: Bundle) {
                    val token = bundle.getString("value_key")
                    continuation.resume(token)
                }

                override fun onError(bundle: Bundle) {
                    // Missing error fields fall back to placeholder strings so the recorded error
                    // is always "code:message".
                    val errorCode = bundle.getString("com.amazon.dcp.sso.ErrorCode", "UnknownErrorCode")
                    val errorMessage = bundle.getString("com.amazon.dcp.sso.ErrorMessage", "UnknownErrorMsg")
                    analyticsReporter.recordError("RetrieveMapToken", "$errorCode:$errorMessage")
                    // Errors resume with null instead of an exception, so callers must treat null
                    // as failure.
                    continuation.resume(null)
                }
            })
        }
    }

    /**
     * Clears the once-only guard so the next assignUserIdToEndpoint call runs the full sequence
     * again.
     */
    override fun reset() {
        endpointAssigned.set(false)
    }

    /**
     * Checks once, by reflection, whether the ADM class exists at runtime, so the ADM code runs
     * only on devices that provide it.
     */
    private val isADMAvailable: Boolean by lazy {
        try {
            Class.forName("com.amazon.device.messaging.ADM")
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    // Register for ADM for device token
    private fun registerDeviceToken(applicationContext: Context) {
        if (!isADMAvailable) {
            Log.i(LOG_TAG, "ADM unavailable on device.")
            return
        }
        Log.d(LOG_TAG, "Registering ADM...")
        try {
            val adm = ADM(applicationContext)
            // With no registration id yet, registration is only started here, and no token reaches
            // Pinpoint in this call; an existing id is passed straight to Pinpoint.
            if (adm.registrationId == null) {
                adm.startRegister()
            } else {
                // Pass the device token to Amazon Pinpoint
                pinpointManager.notificationClient.registerDeviceToken(adm.registrationId)
                Log.d(LOG_TAG, "ADM registered successfully.")
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            val errorMessage = ex.message ?: "UnknownTokenRegistrationException"
            analyticsReporter.reportException(ex, "ADMRegistrationException", errorMessage)
        }
    }

    companion object {
        private const val LOG_TAG = "Pinpoint"
    }
}
