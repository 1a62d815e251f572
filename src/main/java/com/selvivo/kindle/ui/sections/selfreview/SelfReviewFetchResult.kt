/*
 * Sealed base for self-review fetch outcomes, extended by success and failure.
 */
package com.selvivo.kindle.ui.sections.selfreview

internal sealed class SelfReviewFetchResult
