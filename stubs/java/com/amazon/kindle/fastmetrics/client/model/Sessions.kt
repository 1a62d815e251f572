// Stand-in for the fast-metrics client SDK's session models, which no registry serves: the app
// session a record carries, built with the fields the app sets.
package com.amazon.kindle.fastmetrics.client.model

import java.util.TimeZone

interface BaseRecord {
    val schemaVersion: Int
}

class UserSession

class ReadingSession

data class AppSession(val values: Map<String, Any?>) {
    class Builder {
        private val values = LinkedHashMap<String, Any?>()
        private fun with(key: String, value: Any?) = apply { values[key] = value }

        fun withAppVersion(v: String) = with("appVersion", v)
        fun withDeviceType(v: String) = with("deviceType", v)
        fun withCustomerId(v: String) = with("customerId", v)
        fun withDeviceSerialNumber(v: String) = with("deviceSerialNumber", v)
        fun withCountryOfResidence(v: String) = with("countryOfResidence", v)
        fun withDeviceFamily(v: String) = with("deviceFamily", v)
        fun withOsVersion(v: String) = with("osVersion", v)
        fun withDeviceModel(v: String) = with("deviceModel", v)
        fun withSequenceNumber(v: Long) = with("sequenceNumber", v)
        fun withStartTimestamp(v: Long) = with("startTimestamp", v)
        fun withEndTimestamp(v: Long) = with("endTimestamp", v)
        fun withTimeZone(v: TimeZone) = with("timeZone", v.id)
        fun withPreferredMarketplaceId(v: String) = with("preferredMarketplaceId", v)
        fun build() = AppSession(values.toMap())
    }
}
