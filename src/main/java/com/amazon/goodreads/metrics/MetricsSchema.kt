/*
 * One metric event: identifier, schema version and payload fields.
 */
package com.amazon.goodreads.metrics

class MetricsSchema(
    val identifier: String,
    val version: Int,
    val payload: Map<String, Any>,
)
