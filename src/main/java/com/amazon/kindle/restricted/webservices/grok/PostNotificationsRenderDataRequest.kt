package com.amazon.kindle.restricted.webservices.grok

import com.amazon.kindle.Adapters
import com.amazon.kindle.grok.NotificationGroup
import com.amazon.kindle.grok.platform.NotificationRenderDataRequestBody
import com.amazon.kindle.restricted.ResponseBodyPolicy

/**
 * Notifications Render Data Request object that includes the data required to render notifications
 *
 * @param notifications [List<NotificationGroup>] List of notification groups we want to render data for
 */
class PostNotificationsRenderDataRequest(notifications: List<NotificationGroup>): GrokServiceRequest() {
    init {
        val body = NotificationRenderDataRequestBody(notifications)
        // The body is serialized once when the object is built, so later changes to the
        // notifications list are not sent.
        jsonRequestBody = Adapters.notificationRenderDataRequestBody.toJson(body)
        responseBodyPolicy = ResponseBodyPolicy.RETURN_RAW
    }

    override fun getMetric(): RequestMetric {
        return RequestMetric.POST_NOTIFICATIONS_RENDER_DATA
    }

    /**
     * Overridden as well as set in init, so RETURN_RAW holds even if the field changes later: the
     * body is read with Adapters.notificationRenderDataMap, as it is no grok resource.
     */
    override fun getResponseBodyPolicy(): ResponseBodyPolicy {
        return ResponseBodyPolicy.RETURN_RAW
    }

    override fun getHttpRequestMethod(): String {
        return "POST"
    }

    override fun getURLKey(): String {
        return "cmd.grok.postNotificationsRenderData"
    }

    /**
     * Render data is never cached, since each list of notifications needs its own response.
     */
    override fun isDoNotCache(): Boolean {
        return true
    }
}
