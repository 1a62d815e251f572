package com.selvivo.kindle.weblab

/**
 * The Weblab session configuration to provide session, customer id and marketplace code.
 */
data class WeblabSessionConfig(
        val sessionId: String,
        val directedId: String?,
        val marketplaceId: String
)
