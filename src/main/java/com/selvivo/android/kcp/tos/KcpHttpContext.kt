/*
 * Prepares cookies for store requests. On construction it installs a process-wide CookieManager if
 * none is set, empties its store and loads x-fsn plus an optional auth cookie from the token
 * cache. Every cookie gets path / and the store domain.
 */
package com.selvivo.android.kcp.tos

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookieStore
import java.net.HttpCookie
import java.net.URI
import java.util.GregorianCalendar

class KcpHttpContext(private val tokenCacheHelper: TokenCacheHelper) {
    private val cookieJar: CookieStore

    init {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(CookieManager())
        }
        val cookieManager = CookieHandler.getDefault() as CookieManager
        cookieJar = cookieManager.cookieStore
        // This clears the shared default store, so cookies from earlier sessions or other code are
        // dropped.
        cookieJar.removeAll()

        // set kcp cookies from the token cache
        val secureCookie = tokenCacheHelper.xFsn
        addCookie("x-fsn", secureCookie)
        val authCookie = tokenCacheHelper.xMainOrXAcb
        // If this is null, only x-fsn is set. The pair gives the cookie name first and then its
        // value.
        authCookie?.let {
            addCookie(it.first, it.second)
        }
    }

    fun addCookie(name: String, value: String) {
        val cookie = createCookie(name, value)
        cookieJar.add(URI.create(cookie.domain), cookie)
    }

    private fun createCookie(name: String, value: String): HttpCookie {
        val cookie = HttpCookie(name, value)
        cookie.path = "/"
        cookie.domain = tokenCacheHelper.storeDomain
        // Every cookie lasts until the same fixed date.
        cookie.maxAge = (GregorianCalendar(2036, 1, 1).timeInMillis - System.currentTimeMillis()) / 1000
        return cookie
    }
}
