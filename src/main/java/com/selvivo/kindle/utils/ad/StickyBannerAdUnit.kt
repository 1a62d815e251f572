/*
 * Defines sticky banner units in which usingLargeAds() drives three answers together: the unit
 * name, the AdSize and the DTBAdSlot uuid. With large ads, a unit gets its 728x90 name,
 * LEADERBOARD and the LARGE slot. Otherwise it gets the 320x50 name, BANNER and the SMALL slot.
 */
package com.selvivo.kindle.utils.ad

import com.google.android.gms.ads.AdSize
import kotlinx.parcelize.Parcelize

/**
 * The ad units for various banner ads.
 */
@Parcelize
enum class StickyBannerAdUnit(private val phoneAdUnit: String, private val tabletAdUnit:String) : BannerAdUnit {
    BOOK_PAGE(phoneAdUnit = "goodr.an.book.app.320x50", tabletAdUnit = "goodr.ant.book.app.728x90"),
    PROFILE_PAGE(phoneAdUnit = "goodr.an.user.app.320x50", tabletAdUnit = "goodr.ant.user.app.728x90"),
    AUTHOR_PAGE(phoneAdUnit = "goodr.an.author.app.320x50", tabletAdUnit = "goodr.ant.author.app.728x90"),
    TEST(phoneAdUnit = "goodr.an.test.app.320x50", tabletAdUnit = "goodr.an.test.app.728x90");

    override fun getAdUnitId(): String = "/4215/" + if (usingLargeAds()) tabletAdUnit else phoneAdUnit

    /**
     * @return [AdSize.LEADERBOARD] when large ads are used, otherwise [AdSize.BANNER].
     */
    override fun getAdSize(): AdSize = if (usingLargeAds()) AdSize.LEADERBOARD else AdSize.BANNER

    /**
     * Uses the same usingLargeAds() test as getAdSize, so the slot uuid always matches the
     * reported size.
     */
    override fun getSlotUuid(): String = (if (usingLargeAds()) DTBAdSlot.LARGE else DTBAdSlot.SMALL).uuid
}
