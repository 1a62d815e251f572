package com.amazon.kindle.restricted.webservices.grok

import com.amazon.kindle.Adapters
import com.amazon.kindle.grok.Notification
import com.amazon.kindle.grok.platform.NotificationRenderDataRequestBody
import com.amazon.kindle.restricted.ResponseBodyPolicy

/**
 * Notifications Render Data Request object that includes the data required to render notifications
 *
 * @param notifications [List<Notification>] List of notification objects we want to render data for
 */
class PostNotificationsRenderDataRequest(notifications: List<Notification>): GrokServiceRequest() {
    init {
        val body = NotificationRenderDataRequestBody(notifications)
        // The body is serialized once when the object is built, so later changes to the
        // notifications list are not sent.
        jsonRequestBody = Adapters.notificationRenderDataRequestBody.toJson(body)
        responseBodyPolicy = ResponseBodyPolicy.PROCESS
    }

    override fun getMetric(): RequestMetric {
        return RequestMetric.POST_NOTIFICATIONS_RENDER_DATA
    }

    /**
     * Overridden as well as set in init, so PROCESS holds even if the field changes later.
     */
    override fun getResponseBodyPolicy(): ResponseBodyPolicy {
        return ResponseBodyPolicy.PROCESS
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
