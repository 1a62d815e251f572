/*
 * Holds one review comment's data for display. Its text is converted from HTML into display text
 * each time fullText is read.
 */
package com.selvivo.kindle.ui.statecontainers

import com.amazon.ebook.util.text.LString
import com.selvivo.kindle.ui.Html

data class ReviewCommentStateContainer(
    val commentId: String,
    val updatedAt: String?,
    private val reviewText: String,
    val creatorDisplayName: String,
    val creatorWebUrl: String,
    val creatorImageUrl: String
) {
    /**
     * This getter stores nothing, so every read converts reviewText again. Callers that need the
     * text repeatedly should keep the returned value.
     */
    val fullText: CharSequence
        get() = Html.fromHtmlWithNullImageGetter(LString.getSafeDisplay(LString(reviewText)))
}
