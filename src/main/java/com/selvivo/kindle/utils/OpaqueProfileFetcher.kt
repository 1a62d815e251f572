/*
 * Requests the "goodreads" opaque profile through KcaService. On success it stores the profile in
 * opaqueProfile and its URI in a preference, then refreshes the weblab customer ID. fetchAttempted
 * makes shouldFetchOpaqueProfile return false after a fetch has started, until reset clears the
 * flag, the profile and the preference. preferenceManager is injected into a field and must be set
 * before reset runs or a response succeeds.
 */
package com.selvivo.kindle.utils

import com.amazon.kindle.grok.OpaqueProfile
import com.amazon.kindle.restricted.webservices.grok.GetOpaqueProfileRequest
import com.selvivo.android.util.PreferenceManager
import com.selvivo.kca.KcaResponse
import com.selvivo.kca.KcaService
import com.selvivo.kca.KcaSingleTask
import com.selvivo.kindle.weblab.WeblabManager
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject

class OpaqueProfileFetcher {
    /**
     * Set once the request is handed to KcaService, not when it succeeds, so a failed request
     * still counts as attempted.
     */
    private val fetchAttempted = AtomicBoolean(false)

    var opaqueProfile: OpaqueProfile? = null

    @Inject
    lateinit var preferenceManager: PreferenceManager

    fun shouldFetchOpaqueProfile(): Boolean {
        return fetchAttempted.get() == false
    }

    @Synchronized
    fun fetchAndSetOpaqueProfile(kcaService: KcaService, grokAccountClaimToken: String?, injectedWeblabManager: WeblabManager) {
        val request = GetOpaqueProfileRequest("goodreads", grokAccountClaimToken)
        request.skipCache(true)

        val kcaSingleTask: KcaSingleTask = object : KcaSingleTask(request) {
            override fun onSuccess(kcaResponse: KcaResponse) {
                // Throws a ClassCastException if grokResource is not an OpaqueProfile, and then
                // the preference and customer ID are not updated.
                opaqueProfile = (kcaResponse.grokResource as OpaqueProfile)

                preferenceManager.setString("Goodreads_opaque_profile_id_key", opaqueProfile?.opaqueProfileUri)

                injectedWeblabManager.refreshCustomerId()
            }
        }

        kcaService.execute(kcaSingleTask)
        // Set after execute returns. If the flag is already true, compareAndSet leaves it
        // unchanged.
        fetchAttempted.compareAndSet(false, true)
    }

    /**
     * Clear all existing state in this class and the stored opaque profile id preference.
     */
    fun reset() {
        fetchAttempted.set(false)
        preferenceManager.setString("Goodreads_opaque_profile_id_key", null)
        opaqueProfile = null
    }
}
