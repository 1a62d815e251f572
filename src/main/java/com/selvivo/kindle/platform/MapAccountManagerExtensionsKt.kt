/*
 * Wraps the MAP cookie request in a suspending call that resumes with the current account's cookie
 * strings. On error it reports the error code to analytics and resumes with null instead of
 * throwing, so callers must treat null as failure.
 */
@file:JvmName("MapAccountManagerExtensionsKt")

package com.selvivo.kindle.platform

import android.os.Bundle
import com.amazon.identity.auth.device.api.Callback
import com.amazon.identity.auth.device.api.MAPAccountManager
import com.amazon.identity.auth.device.api.TokenManagement
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.application.MyApplication
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Fetches the MAP cookies for the current account
 */
suspend fun getMapCookies(manager: MAPAccountManager, analyticsReporter: AnalyticsReporter) = suspendCancellableCoroutine { continuation: CancellableContinuation<Array<String>?> ->
    val accountList: String? = manager.getAccount()
    // Uses the application context from the singleton rather than a context from the caller.
    val tokenManagement = TokenManagement(MyApplication.getInstance().getApplicationContext())
    val bundle = Bundle()
    bundle.putString("key_sign_in_full_endpoint", "selvivo.com")
    // Cookies are requested for the ".selvivo.com" domain so they apply to its subdomains.
    tokenManagement.getCookies(accountList, ".selvivo.com", bundle, object : Callback {
        override fun onSuccess(result: Bundle) {
            // Null when the result bundle lacks the all-cookies key.
            val resultCookies = result.getStringArray("com.amazon.identity.auth.device.api.cookiekeys.all")
            // If the coroutine was already cancelled, the empty handler runs and the cookies are
            // dropped.
            continuation.resume(resultCookies, {})
        }

        override fun onError(bundle: Bundle?) {
            // A null error bundle is reported as the string "null", and a bundle without the key
            // is reported as "0".
            analyticsReporter.recordMapErrors(bundle?.getInt("com.amazon.map.error.errorCode").toString(), "MapRetrieveCookiesFailure", "")
            continuation.resume(null, {})
        }
    })
}
