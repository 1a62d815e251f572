/*
 * Lets a request expose the profile id it acts for.
 */
package com.amazon.kindle.restricted.webservices.grok

interface ProfileProvidingRequest {
    val profileId: String?
}
