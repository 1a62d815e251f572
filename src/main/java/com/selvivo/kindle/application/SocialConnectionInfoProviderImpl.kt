/*
 * Holds the current customer URI and derives Goodreads and Amazon user ids from it. Both ids are
 * recomputed whenever the URI is assigned, whether through setCustomerUri or
 * fetchProfileLinkFromCache. The id getters and connection checks then read these stored values
 * without parsing again.
 */
package com.selvivo.kindle.application

import com.amazon.kindle.grok.CustomerUri
import com.amazon.kindle.grok.GrokResourceException
import com.amazon.kindle.grok.GrokResourceUtils
import com.amazon.kindle.restricted.grok.CustomerUriImpl
import com.amazon.security.DataClassification
import com.selvivo.android.log.Log
import com.selvivo.android.util.PreferenceManager
import kotlin.properties.Delegates

class SocialConnectionInfoProviderImpl(
    private val preferenceManager: PreferenceManager
) : SocialConnectionInfoProvider {
    /*
    * The Goodreads and Amazon user ids are parsed from the customer URI
    * every time it changes.
    * */
    private var _customerUri: CustomerUri? by Delegates.observable(null) {_, _, _ ->
        _goodreadsUserId = parseGoodreadsUserId()
        // The observer runs after the new value is stored, so both parsers read the new URI. A
        // null URI means a null is passed to parseIdFromURI.
        _amazonUserId = parseAmazonUserId()
    }

    override fun getCustomerUri() = _customerUri

    override fun setCustomerUri(customerUri: CustomerUri?) {
        _customerUri = customerUri
    }

    private var _amazonUserId: String? = null
    private var _goodreadsUserId: String? = null

    override fun getAmazonUserId() = _amazonUserId

    override fun getGoodreadsUserId() = _goodreadsUserId

    companion object {
        private val LOG = Log("GR.CurrentProfileProvider")
    }

    override fun isGoodreadsConnected(): Boolean {
        // Goodreads counts as connected when its URI exists, even if no id was parsed from it,
        // while Amazon needs a non-blank parsed id.
        return _customerUri?.getGoodreadsUri() != null
    }

    override fun isAmazonConnected(): Boolean {
        // The id is copied to a local so the smart cast to non-null holds for this mutable
        // property.
        val amazonUserId = _amazonUserId
        return amazonUserId != null && !amazonUserId.isBlank()
    }

    override fun fetchProfileLinkFromCache() {
        val cachedProfileLink: String? = preferenceManager.getString("GoodreadsProfileLink", null)

        if (cachedProfileLink == null) {
            return
        }

        // The URI is assigned only if CustomerUriImpl accepts the cached link. On failure a
        // warning is logged and the previous URI and ids stay unchanged.
        try {
            _customerUri = CustomerUriImpl(cachedProfileLink)
        } catch (e: GrokResourceException) {
            LOG.w(DataClassification.CONFIDENTIAL, true, "Error parsing cached profile link: $cachedProfileLink")
        }
    }

    private fun parseGoodreadsUserId(): String? {
        return GrokResourceUtils.parseIdFromURI(_customerUri?.getGoodreadsUri())
    }

    private fun parseAmazonUserId(): String? {
        return GrokResourceUtils.parseIdFromURI(_customerUri?.getAmazonUri())
    }
}
