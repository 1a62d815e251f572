/*
 * Opens HTTP connections that carry the user's authentication when a user id is known, and
 * connections from getHttpConnection otherwise. Setting the user, at construction or later,
 * rebuilds the authentication method, choosing OAuth when the application reports isAndroid and
 * ADPAuthenticator otherwise; the chosen type is what getAuthenticationType returns.
 */
package com.selvivo.http

import android.content.Context

import com.amazon.identity.auth.device.api.AuthenticatedURLConnection
import com.amazon.identity.auth.device.api.AuthenticationMethod
import com.amazon.identity.auth.device.api.AuthenticationMethodFactory
import com.amazon.identity.auth.device.api.AuthenticationType
import com.selvivo.kindle.application.MyApplication

import java.net.HttpURLConnection
import java.net.URL

open class MapHttpStack(private val context: Context, muid: String?) : AuthenticatedHttpStack() {

    private var authenticationMethod: AuthenticationMethod? = null

    private var currentAuthenticationType: AuthenticationType = AuthenticationType.None

    init {
        updateAuthenticatedUser(muid)
    }

    override fun updateAuthenticatedUser(muid: String?) {
        authenticationMethod = if (muid == null) {
            null
        } else {
            val authenticationMethodFactory = AuthenticationMethodFactory(context, muid)
            currentAuthenticationType = when (MyApplication.getInstance().isAndroid) {
                true -> AuthenticationType.OAuth
                false -> AuthenticationType.ADPAuthenticator
            }
            authenticationMethodFactory.newAuthenticationMethod(currentAuthenticationType)
        }
    }

    override fun getAuthenticatedConnection(url: URL): HttpURLConnection {
        // Copied to a local val so the null check smart-casts; the property is a var that may
        // change between the check and its use.
        val authenticationMethod = this.authenticationMethod
        return if (authenticationMethod == null) {
            this.getHttpConnection(url)
        } else {
            AuthenticatedURLConnection.openConnection(url, authenticationMethod)
        }
    }

    override fun getAuthenticationType(): AuthenticationType = currentAuthenticationType
}
