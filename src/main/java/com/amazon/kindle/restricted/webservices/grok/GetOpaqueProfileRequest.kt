package com.amazon.kindle.restricted.webservices.grok

/**
 * Request object for sending GET requests to the Grok getOpaqueProfile endpoint
 *
 * @param type [String] Profile type to fetch the opaque profile for
 * @param id [String] Profile id to fetch the opaque profile for
 */
class GetOpaqueProfileRequest(type: String, id: String?) : ProfileRequest(type, id) {
    /**
     * Builds its URL through ProfileRequest from type and id; this class only sets metric, method
     * and URL key.
     */
    override fun getMetric(): RequestMetric = RequestMetric.GET_OPAQUE_PROFILE
    override fun getHttpRequestMethod(): String = "GET"
    override fun getURLKey(): String = "cmd.grok.getOpaqueProfile"
}
