/*
 * Defines the native ad unit for the news feed. It uses the same phone or tablet choice and
 * "/4215/" prefix as the banner units, and exposes TEMPLATE_ID as a shared constant.
 */
package com.selvivo.kindle.utils.ad

enum class NativeAdUnit(
    private val phoneAdUnit: String, private val tabletAdUnit: String,
) : AdUnit {

    NEWSFEED_PAGE(phoneAdUnit = "goodr.an.home.news.app.native.a",
        tabletAdUnit = "goodr.ant.home.news.app.native.a");

    override fun getAdUnitId(): String = "/4215/" + if (usingLargeAds()) tabletAdUnit else phoneAdUnit

    companion object {
        const val TEMPLATE_ID = "10098254"
    }
}
