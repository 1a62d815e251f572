/*
 * Successful self-review fetch with the library entry and review, either possibly null, plus
 * firstTimeLoading.
 */
package com.selvivo.kindle.ui.sections.selfreview

import com.amazon.kindle.grok.LibraryBook
import com.amazon.kindle.grok.UserReview

internal data class SelfReviewFetchSuccess(
    val libraryBook : LibraryBook?,
    val userReview: UserReview?,
    val firstTimeLoading: Boolean
) : SelfReviewFetchResult()
