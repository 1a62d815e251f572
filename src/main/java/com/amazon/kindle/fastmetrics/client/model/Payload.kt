/*
 * Wraps an untyped map so that equality and hashing follow the map's contents.
 */
package com.amazon.kindle.fastmetrics.client.model

data class Payload(
    private val payloadValues: Map<*,*>)
