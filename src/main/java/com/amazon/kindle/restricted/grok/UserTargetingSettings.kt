/*
 * Reads the behavioral targeting flag from an optional JSON object and writes it back out as a
 * JSON string.
 */
package com.amazon.kindle.restricted.grok

import org.json.simple.JSONAware
import org.json.simple.JSONObject

/**
 * parse user targeting settings
 */
class UserTargetingSettings(json: JSONObject?): JSONAware {
    /**
     * A null object or a missing key yields true.
     */
    private val _allowBehavioralTargeting: Boolean = json?.get("allowBehavioralTargeting") as Boolean? ?: true
    val allowBehavioralTargeting: Boolean get() = _allowBehavioralTargeting

    override fun toJSONString(): String {
        val jsonObject = JSONObject()
        jsonObject.put("allowBehavioralTargeting", allowBehavioralTargeting)
        return jsonObject.toJSONString()
    }
}
