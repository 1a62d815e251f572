/*
 * Keeps the signed-in user's Goodreads profile and account link, and delegates link queries to a
 * SocialConnectionInfoProvider. The profile is held in LiveData that observers can watch. The
 * profile and the link are written through to preferences whenever they are set, and the init
 * block can reload both from that cache. Network fetches are built as KcaSingleTask objects, run
 * on the caller's LoadingKcaService and returned to the caller; callbacks on a canceled task do
 * nothing. Subclasses supply the login method and the related flags.
 */
package com.selvivo.kindle.application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.amazon.kindle.grok.CustomerUri
import com.amazon.kindle.grok.GrokResourceException
import com.amazon.kindle.grok.GrokResourceUtils
import com.amazon.kindle.grok.Profile
import com.amazon.kindle.restricted.ResponseBodyPolicy
import com.amazon.kindle.restricted.grok.ProfileImpl
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse
import com.amazon.security.DataClassification
import com.selvivo.android.log.Log
import com.selvivo.android.util.PreferenceManager
import com.selvivo.kca.KcaResponse
import com.selvivo.kca.KcaSingleTask
import com.selvivo.kindle.platform.LoadingKcaService
import com.selvivo.kindle.utils.ProfileUtils
import com.selvivo.kindle.utils.StringUtils
import com.selvivo.kindle.utils.compareWebUrlEquality
import java.net.HttpURLConnection

abstract class CurrentProfileProvider(
    directedId: String?,
    private val preferenceManager: PreferenceManager,
    private val socialConnectionInfoProvider: SocialConnectionInfoProvider,
    loadCachedProfile: Boolean,
) : ICurrentProfileProvider {

    /**
     * A non-null value is what makes isRegistered true; clearLoginState resets it to null.
     */
    private var directedId: String? = directedId
    /**
     * Updated only through postValue, so its value can lag behind the latest setProfile call.
     */
    private val profile = MutableLiveData<Profile?>()
    /**
     * Set synchronously in setProfile, so cacheProfile can read the new profile before the
     * LiveData catches up.
     */
    private var latestProfile: Profile? = null

    init {
        if (loadCachedProfile) {
            // The link is loaded first because the profile is restored only when the link yields a
            // customer URI; with no link, the profile stays unset.
            socialConnectionInfoProvider.fetchProfileLinkFromCache()
            if (getCustomerUri() != null)
                // Because postValue delivers the value later on the main thread, getUserProfile
                // can still return null right after construction.
                profile.postValue(fetchProfileFromCache())
        }
    }

    private val _libraryId: String?
        get() = GrokResourceUtils.parseIdFromURI(getUserProfile()?.uri)

    /**
     * Only onSuccess is overridden, and it stores the result through setProfile, which both posts
     * and caches it.
     */
    override fun refreshProfile(pageKcaService: LoadingKcaService, sectionName: String) {
        fetchProfile(
            pageKcaService,
            object : FetchProfileHandler() {
                override fun onSuccess(profile: Profile) {
                    setProfile(profile)
                }
            },
            sectionName
        )
    }

    override fun fetchProfile(
        pageKcaService: LoadingKcaService,
        fetchHandler: FetchProfileHandler,
        sectionName: String
    ): KcaSingleTask {
        // Null when no account is linked. The same value serves as the requested profile id and as
        // the viewer URI, so the request asks for the viewer's own profile.
        val goodreadsId: String? = getCustomerUri()?.goodreadsUri
        return object : KcaSingleTask(
            GetProfileRequest(goodreadsId).apply {
                setSectionName(sectionName)
                this.viewerURI = goodreadsId
                /**
                 * Bypasses any cached response so the profile comes from the network.
                 */
                skipCache(true)
            }
        ) {
            override fun onSuccess(kcaResponse: KcaResponse) {
                if (isCanceled) {
                    return
                }
                // A completed but unsuccessful response is passed to the page service's exception
                // handling together with this task, instead of going to fetchHandler.
                if (!kcaResponse.isSuccessful) {
                    pageKcaService.handleException(Exception("profile request not successful"), this)
                    return
                }

                // The cast throws if the returned resource is not a Profile.
                fetchHandler.onSuccess(kcaResponse.grokResource as Profile)
            }

            override fun handleException(ex: Exception): Boolean {
                if (isCanceled) {
                    // Once canceled, the task returns true without notifying fetchHandler.
                    return true
                }
                fetchHandler.handleException()
                // The handler is notified before the base class handles the exception.
                return super.handleException(ex)
            }
        }.apply {
            pageKcaService.execute(this)
        }
    }

    override fun fetchCustomerUri(
        pageKcaService: LoadingKcaService,
        fetchHandler: FetchProfileLinkHandler,
        sectionName: String
    ): KcaSingleTask {
        return object : KcaSingleTask(
            ProfileUtils.getAccountLookupRequest().apply {
                setSectionName(sectionName)
                /**
                 * The raw body is handed to fetchHandler along with the task, and the handler
                 * parses it.
                 */
                responseBodyPolicy = ResponseBodyPolicy.RETURN_RAW
            }
        ) {
            override fun onSuccess(kcaResponse: KcaResponse) {
                if (isCanceled) {
                    return
                }
                fetchHandler.onSuccess(this, kcaResponse)
            }

            override fun handleException(ex: Exception): Boolean {
                if (isCanceled) {
                    return true
                }
                fetchHandler.handleException()
                return super.handleException(ex)
            }
        }.also {
            // A 404 is counted as success, so a lookup that finds no link reaches
            // fetchHandler.onSuccess rather than the error path.
            it.setAdditionalSuccessfulCodes(HttpURLConnection.HTTP_NOT_FOUND)
            pageKcaService.execute(it)
        }
    }

    private fun fetchProfileFromCache(): Profile? {
        // Returns null when nothing has been cached.
        val rawProfile: String = preferenceManager.getString(PREF_GOODREADS_PROFILE, null) ?: return null
        try {
            // Wraps the cached JSON in a synthetic 200 response so ProfileImpl parses it the same
            // way as a network response.
            return ProfileImpl(
                null,
                GrokServiceResponse(
                    HttpURLConnection.HTTP_OK,
                    rawProfile,
                    null
                )
            )
        } catch (e: GrokResourceException) {
            LOG.w(
                DataClassification.CONFIDENTIAL,
                true,
                "Error parsing cached profile: $rawProfile"
            )
            return null
        }
    }

    private fun cacheProfileLink() {
        getCustomerUri()?.let {
            // For example, the URIs a and g are written as {"amazon_uri":"a","goodreads_uri":"g"}.
            val jsonString = String.format(
                """{"%s":"%s","%s":"%s"}""",
                "amazon_uri", it.amazonUri,
                "goodreads_uri", it.goodreadsUri
            )
            preferenceManager.setString(PREF_GOODREADS_PROFILE_LINK, jsonString)
        } ?: preferenceManager.remove(PREF_GOODREADS_PROFILE_LINK)
    }

    private fun cacheProfile() {
        // This reads the profile last passed to setProfile, since postValue may not have updated
        // profile.value yet.
        latestProfile?.let {
            // A null profile removes the cached entry instead of storing an empty value.
            preferenceManager.setString(PREF_GOODREADS_PROFILE, it.json)
        } ?: preferenceManager.remove(PREF_GOODREADS_PROFILE)
    }

    override fun isGoodreadsConnected(): Boolean =
        socialConnectionInfoProvider.isGoodreadsConnected()

    override fun setCustomerUri(customerUri: CustomerUri?) {
        socialConnectionInfoProvider.setCustomerUri(customerUri)
        // The provider is updated first because cacheProfileLink reads the URI back through
        // getCustomerUri.
        cacheProfileLink()
    }

    override fun setProfile(profile: Profile?) {
        // Must be assigned before cacheProfile runs, because that method reads latestProfile.
        latestProfile = profile
        this.profile.postValue(profile)
        cacheProfile()
    }

    override fun getCustomerUri(): CustomerUri? {
        return socialConnectionInfoProvider.getCustomerUri()
    }

    override fun getAmazonUserId(): String? {
        return socialConnectionInfoProvider.getAmazonUserId()
    }

    override fun getGoodreadsUserUri(): String? {
        return getCustomerUri()?.goodreadsUri
    }

    override fun getProfileId(): String? {
        // Reads the LiveData value, so right after setProfile it may still return the previous
        // profile's id.
        return profile.value?.let {
            StringUtils.getProfileId(it.webUrl)
        }
    }

    override fun getGoodreadsUserId(): String? {
        return socialConnectionInfoProvider.getGoodreadsUserId()
    }

    override fun getLibraryId(): String? {
        return _libraryId
    }

    override fun getUserProfile(): Profile? {
        return profile.value
    }

    override fun isAmazonConnected(): Boolean {
        return socialConnectionInfoProvider.isAmazonConnected()
    }

    override fun getGoodreadsAuthorUri(): String? {
        return profile.value?.authorUri
    }

    override fun isFirstPersonProfile(profileUri: String): Boolean {
        // Uses an exact string comparison; with no linked account the result is false.
        return getGoodreadsUserUri()?.equals(profileUri) ?: false
    }

    override fun isAuthorProfile(): Boolean {
        // A blank or missing author URI counts as not an author.
        return getGoodreadsAuthorUri()?.isNotBlank() ?: false
    }

    override fun clearLoginState() {
        // Clears the link, the profile and both of their cached preferences, then the directed id,
        // after which isRegistered returns false.
        setCustomerUri(null)
        setProfile(null)
        setDirectedID(null)
    }

    override fun isProfileUrlMatching(url: String): Boolean {
        return getUserProfile()?.webUrl?.let {
            it.compareWebUrlEquality(url)
        } ?: false
    }

    override fun getDirectedID(): String? {
        return directedId
    }

    override fun getLiveDataUserProfile(): LiveData<Profile?> {
        return profile
    }

    override fun isImpersonating(): Boolean {
        // Impersonation is never reported by this class.
        return false
    }

    override fun isRegistered(): Boolean {
        return directedId != null
    }

    fun setDirectedID(directedId: String?) {
        this.directedId = directedId
    }

    companion object {
        private val LOG = Log("GR.CurrentProfileProvider")

        private const val PREF_GOODREADS_PROFILE = "GoodreadsProfile"
        private const val PREF_GOODREADS_PROFILE_LINK = "GoodreadsProfileLink"
    }
}
