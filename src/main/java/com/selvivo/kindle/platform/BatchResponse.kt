/*
 * Holds a batch call's success flag, kept private, and its optional responses map.
 */
package com.selvivo.kindle.platform

data class BatchResponse(
    private val allSucceeded: Boolean,
    val responses: Map<*, *>?
)
