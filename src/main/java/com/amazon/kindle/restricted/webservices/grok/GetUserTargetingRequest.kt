package com.amazon.kindle.restricted.webservices.grok

/**
 * GET of the signed-in user's ad-targeting settings (whether behavioural targeting is allowed).
 */
class GetUserTargetingRequest : GrokServiceRequest() {
    override fun getHttpRequestMethod(): String = "GET"
    override fun getURLKey(): String = "cmd.grok.getUserTargeting"
}
