package com.amazon.kindle.grok

import com.squareup.moshi.JsonClass

/**
 * One group of site notifications (e.g. several likes of one review); read and written by
 * NotificationGroupJsonAdapter.
 */
@JsonClass(generateAdapter = true)
data class NotificationGroup(
    val id: String,
    val type: String,
    val recipient: String,
    val subjectUri: String,
    val recentActors: List<RecentActorInfo>,
    val numActors: Int,
    val numAllActors: Int,
    val targetResourceUri: String,
    val read: Boolean,
    val timestamp: String,
    val size: Int
)
