/*
 * Defines medium-rectangle banner units per page. Each unit picks its tablet or phone name through
 * usingLargeAds() and prefixes it with "/4215/". All units default to the DTBAdSlot.MEDIUM uuid
 * and always report AdSize.MEDIUM_RECTANGLE, whatever the device.
 */
package com.selvivo.kindle.utils.ad

import com.google.android.gms.ads.AdSize
import kotlinx.parcelize.Parcelize

@Parcelize
enum class BannerAdUnit300x250(
    private val phoneAdUnit: String,
    private val tabletAdUnit: String,
    private val slotUuid: String = DTBAdSlot.MEDIUM.uuid
) : BannerAdUnit {
    AUTHOR_PAGE(phoneAdUnit = "goodr.an.author.app.300x250", tabletAdUnit = "goodr.ant.author.app.300x250"),
    LIST_PAGE(phoneAdUnit = "goodr.an.list.app.300x250", tabletAdUnit = "goodr.ant.list.app.300x250"),
    GENRE_PAGE(phoneAdUnit = "goodr.an.genres.app.300x250", tabletAdUnit = "goodr.ant.genres.app.300x250"),
    SERIES_PAGE(phoneAdUnit = "goodr.an.series.app.300x250", tabletAdUnit = "goodr.ant.series.app.300x250"),
    EXPLORE_PAGE(phoneAdUnit = "goodr.an.explore.app.300x250", tabletAdUnit = "goodr.ant.explore.app.300x250"),
    ;

    /**
     * For example, AUTHOR_PAGE without large ads yields "/4215/goodr.an.author.app.300x250".
     */
    override fun getAdUnitId(): String = "/4215/" + if (usingLargeAds()) tabletAdUnit else phoneAdUnit

    override fun getSlotUuid(): String = slotUuid

    override fun getAdSize(): AdSize = AdSize.MEDIUM_RECTANGLE
}
