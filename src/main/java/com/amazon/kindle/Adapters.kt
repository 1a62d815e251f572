/*
 * Holds one JSON adapter per notification and text review payload type, all built from a single
 * shared Moshi instance so every caller serializes and parses these payloads with the same
 * configuration.
 */
package com.amazon.kindle

import com.amazon.kindle.grok.NotificationGroup
import com.amazon.kindle.grok.NotificationRenderDataMap
import com.amazon.kindle.grok.TextReview
import com.amazon.kindle.grok.TextReviewPageToken
import com.amazon.kindle.grok.platform.NotificationRenderDataRequestBody
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

object Adapters {

    /**
     * Built with no custom adapters added; each adapter below is created once, when the object is
     * first accessed, and reused afterwards.
     */
    private val moshi = Moshi.Builder().build()

    val notificationRenderDataRequestBody: JsonAdapter<NotificationRenderDataRequestBody> =
        moshi.adapter(NotificationRenderDataRequestBody::class.java)

    val notificationRenderDataMap: JsonAdapter<NotificationRenderDataMap> =
        moshi.adapter(NotificationRenderDataMap::class.java)

    val notificationGroup: JsonAdapter<NotificationGroup> =
        moshi.adapter(NotificationGroup::class.java)

    val textReview: JsonAdapter<TextReview> =
        moshi.adapter(TextReview::class.java)

    val textReviewPageToken: JsonAdapter<TextReviewPageToken> =
        moshi.adapter(TextReviewPageToken::class.java)
}
