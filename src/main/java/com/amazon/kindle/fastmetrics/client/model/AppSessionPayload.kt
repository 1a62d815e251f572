/*
 * Holds one app session's customer, marketplace, country, device, app and OS versions, time zone,
 * start and end times and completion flag as a data class, so equality, hashing and toString cover
 * all thirteen private values.
 */
package com.amazon.kindle.fastmetrics.client.model

data class AppSessionPayload(
    private val customerId: String,
    private val preferredMarketplaceId: String?,
    private val countryOfResidence: String?,
    private val deviceFamily: String,
    private val deviceType: String,
    private val deviceSerialNumber: String,
    private val deviceModel: String?,
    private val appVersion: String?,
    private val osVersion: String?,
    private val timeZone: String,
    private val startTimestamp: Long,
    private val endTimestamp: Long?,
    private val isComplete: Boolean)
