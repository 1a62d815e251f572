/*
 * Failed self-review fetch holding the exception and firstTimeLoading flag.
 */
package com.selvivo.kindle.ui.sections.selfreview

internal data class SelfReviewFetchFailure(
    private val exception: Exception,
    val firstTimeLoading: Boolean
) : SelfReviewFetchResult()
