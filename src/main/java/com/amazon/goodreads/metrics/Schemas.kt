/*
 * Builds the MetricsSchema values that a MetricsReporter records. Each factory returns a fixed
 * identifier, version 0 and a flat payload map built from its arguments. Most payloads hold a
 * constant 1 under a counter key, beside string labels. Optional details strings go through
 * sanitizeInput, and when they are null the mapNotNull step drops the key, so the payload never
 * holds a null value.
 */
package com.amazon.goodreads.metrics

object Schemas {
    /**
     * response_code is sent as a string, e.g. 404 becomes "404". With null details the payload has
     * only request, request_name and response_code.
     */
    fun schemaRequest(
        requestName: String,
        responseCode: Int,
        details: String?,
    ) = MetricsSchema(
        "goodreads_android_request",
        0,
        mapOf(
            "request" to 1,
            "request_name" to requestName,
            "response_code" to responseCode.toString(),
            "details" to details?.sanitizeInput(),
        ).mapNotNull { (k, v) ->
            if (v != null) {
                Pair(
                    k,
                    v,
                )
            } else {
                // Returning null here makes mapNotNull skip the entry, which is how an absent
                // details key is produced.
                null
            }
        }.toMap(),
    )

    /**
     * The boolean becomes the label Success or Failure.
     */
    fun schemaRequestSuccess(
        requestName: String,
        requestSucceeded: Boolean,
        details: String?,
    ) = MetricsSchema(
        "goodreads_android_requests_success",
        0,
        mapOf(
            "request" to 1,
            "request_name" to requestName,
            "request_status" to if (requestSucceeded) "Success" else "Failure",
            "details" to details?.sanitizeInput(),
        ).mapNotNull { (k, v) ->
            if (v != null) {
                Pair(
                    k,
                    v,
                )
            } else {
                null
            }
        }.toMap(),
    )

    fun schemaAppLatency(
        latency: Int,
        event: String,
        details: String?,
    ) = MetricsSchema(
        "goodreads_android_app_latency",
        0,
        mapOf(
            "latency" to latency,
            "event" to event,
            "details" to details?.sanitizeInput(),
        ).mapNotNull { (k, v) ->
            if (v != null) {
                Pair(
                    k,
                    v,
                )
            } else {
                null
            }
        }.toMap(),
    )

    fun schemaRequestLatency(
        latency: Int,
        requestName: String,
        details: String?,
    ) = MetricsSchema(
        "goodreads_android_request_latency",
        0,
        mapOf(
            "latency" to latency,
            "request_name" to requestName,
            "details" to details?.sanitizeInput(),
        ).mapNotNull { (k, v) ->
            if (v != null) {
                Pair(
                    k,
                    v,
                )
            } else {
                null
            }
        }.toMap(),
    )

    /**
     * The latency is stored as load_time and the request name as page_name.
     */
    fun schemaPageLoadLatency(
        latency: Int,
        requestName: String,
        details: String?,
    ) = MetricsSchema(
        "goodreads_android_page_loads",
        0,
        mapOf(
            "load_time" to latency,
            "page_name" to requestName,
            "details" to details?.sanitizeInput(),
        ).mapNotNull { (k, v) ->
            if (v != null) {
                Pair(
                    k,
                    v,
                )
            } else {
                null
            }
        }.toMap(),
    )

    /**
     * details is non-null here and is stored as given, without sanitizeInput.
     */
    fun eventCountSchema(
        eventName: String,
        details: String,
    ) = MetricsSchema(
        "goodreads_android_event_count",
        0,
        mapOf(
            "event_name" to eventName,
            "event_count" to 1,
            "details" to details,
        ).mapNotNull { (k, v) ->
            Pair(
                k,
                v,
            )
        }.toMap(),
    )

    /**
     * Payload is just the counter and the request name.
     */
    fun graphqlRequestCountSchema(requestName: String) =
        MetricsSchema(
            "goodreads_android_graphql_request_count",
            0,
            mapOf(
                "graphql_request" to 1,
                "graphql_request_name" to requestName,
            ).mapNotNull { (k, v) ->
                Pair(
                    k,
                    v,
                )
            }.toMap(),
        )

    /**
     * details is stored as given, without sanitizeInput.
     */
    fun graphqlRequestStatusSchema(
        requestName: String,
        requestSucceeded: Boolean,
        details: String,
    ) = MetricsSchema(
        "goodreads_android_graphql_requests_status",
        0,
        mapOf(
            "graphql_request" to 1,
            "graphql_request_name" to requestName,
            "details" to details,
            "graphql_request_status" to if (requestSucceeded) "Success" else "Failure",
        ).mapNotNull { (k, v) ->
            Pair(k, v)
        }.toMap(),
    )

    /**
     * Both type labels are kept as given; only details is sanitized and dropped when null.
     */
    fun mapErrorSchema(
        mapErrorType: String,
        mapEventType: String,
        details: String?,
    ) = MetricsSchema(
        "goodreads_android_map_errors",
        0,
        mapOf(
            "error" to 1,
            "error_type" to mapErrorType,
            "event_type" to mapEventType,
            "details" to details?.sanitizeInput(),
        ).mapNotNull { (k, v) ->
            if (v != null) {
                Pair(
                    k,
                    v,
                )
            } else {
                null
            }
        }.toMap(),
    )

    /**
     * Counts one failure for the given page.
     */
    fun pageLoadFailureSchema(pageName: String) =
        MetricsSchema(
            "goodreads_android_page_load_failure_count",
            0,
            mapOf(
                "page_name" to pageName,
                "page_load_failure_count" to 1,
            ).mapNotNull { (k, v) ->
                Pair(
                    k,
                    v,
                )
            }.toMap(),
        )

    /**
     * Same shape as the other error counters: a 1, the type and optional sanitized details.
     */
    fun schemaErrors(
        errorType: String,
        details: String?,
    ) = MetricsSchema(
        "goodreads_android_errors",
        0,
        mapOf(
            "error" to 1,
            "details" to details?.sanitizeInput(),
            "error_type" to errorType,
        ).mapNotNull { (k, v) ->
            if (v != null) {
                Pair(
                    k,
                    v,
                )
            } else {
                null
            }
        }.toMap(),
    )

    /**
     * Tabs become " - " first, because the control-character pass would otherwise delete them.
     * Then control characters, including newlines, and characters outside the listed ranges are
     * removed. The result is cut to 1000 characters, e.g. "a\tb\nc" becomes "a - bc".
     */
    private fun String.sanitizeInput(): String = this.replace("\t", " - ").replace(Regex("\\p{Cntrl}|[^\\u0009\\u000A\\u000D\\u0020-\\uD7FF\\uE000-\\uFFFD]"), "").take(1000)

    /**
     * Records one successful load for the page under the available counter.
     */
    fun schemaPageLoadSuccess(pageName: String): MetricsSchema =
        MetricsSchema(
            "goodreads_android_page_load_availability",
            0,
            mapOf(
                "available" to 1,
                "page_name" to pageName,
            ).mapNotNull { (k, v) ->
                if (v != null) {
                    Pair(k, v)
                } else {
                    null
                }
            }.toMap(),
        )

    /**
     * The details are only cut to 1000 characters; they are not sanitized.
     */
    fun schemaRequestHttpToHttpsConversion(httpDetails: String) =
        MetricsSchema(
            "goodreads_android_https_conversion",
            0,
            mapOf(
                "conversion" to 1,
                "https_details" to httpDetails.take(1000),
            ),
        )

    /**
     * Both strings are sanitized and required, so the payload always has all three keys.
     */
    fun schemaExceptions(
        reason: String,
        eventName: String,
    ) = MetricsSchema(
        "goodreads_android_exceptions",
        0,
        mapOf(
            "exception" to 1,
            "reason" to reason.sanitizeInput(),
            "event_name" to eventName.sanitizeInput(),
        ),
    )
}
