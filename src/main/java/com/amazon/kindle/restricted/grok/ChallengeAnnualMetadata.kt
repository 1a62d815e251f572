/*
 * Serializable value holder for one year's challenge colors and image references.
 */
package com.amazon.kindle.restricted.grok

import java.io.Serializable

data class ChallengeAnnualMetadata(
        val year: Long,
        val primaryColor: String,
        val backgroundColor: String,
        val challengeImage: String,
        val completedImage: String
) : Serializable
