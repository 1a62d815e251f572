/*
 * Uses MAP as its login method and reports whether the Goodreads account pool is used. The cached
 * profile is loaded only when a MAP profile id is given, and that id becomes the directed id.
 */
package com.selvivo.kindle.application

import com.selvivo.android.util.PreferenceManager

class MapCurrentProfileProvider(
    mapProfileId: String?,
    preferenceManager: PreferenceManager,
    socialConnectionInfoProvider: SocialConnectionInfoProvider,
    private val goodreadsAccountPool: Boolean
) : CurrentProfileProvider(
    mapProfileId,
    preferenceManager,
    socialConnectionInfoProvider,
    mapProfileId != null
) {

    override fun getLoginMethod(): LoginMethod {
        return LoginMethod.MAP
    }

    override fun isLoggedInWithGoodreadsOAuth(): Boolean = false

    override fun usesGoodreadsMap(): Boolean {
        return goodreadsAccountPool
    }
}
