package com.selvivo.kindle.utils

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.amazon.device.ads.AdRegistration
import com.amazon.kindle.grok.NativeAd
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.selvivo.android.util.PreferenceManager
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.utils.ad.BannerAdUnit
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

/**
 * Sticky banners on screen; dismissing one dismisses them all for the rest of the session. Each
 * leaves the list, destroyed, when the scope that placed it ends.
 */
private val stickyAdViews = mutableListOf<AdManagerAdView>()
private var adsDismissed = false

private const val APS_APP_KEY = "YOUR_APS_APP_KEY"

private val TEST_AD_IDS = listOf("test_book_ad", "test_flex_ad")

fun mayShowAds() = !adsDismissed

fun dismissAllAds() {
    adsDismissed = true
    stickyAdViews.forEach { it.destroy() }
    stickyAdViews.clear()
}

fun usingNativeTestAds(preferenceManager: PreferenceManager) =
    preferenceManager.getBoolean("native_test_ads", false)

fun getRandomTestAdId() = TEST_AD_IDS.random()

fun isBookAd(nativeAd: NativeAd?) = nativeAd?.adType == "book"

/**
 * Marks the request for restricted data processing, through the ad network's extras, when the user
 * does not allow behavioural targeting.
 */
fun setCustomTargetingSetting(builder: AdManagerAdRequest.Builder, userTargetingFetcher: UserTargetingFetcher) {
    val settings = userTargetingFetcher.userTargeting?.userTargetingSettings
    if (settings != null && !settings.allowBehavioralTargeting) {
        builder.addNetworkExtrasBundle(AdMobAdapter::class.java, Bundle().apply { putInt("rdp", 1) })
    }
}

/** Loads a banner of the ad unit into the container and tells the listener how it went. */
fun placeBannerAd(
    coroutineScope: CoroutineScope,
    contextRef: WeakReference<out Context>,
    adUnit: BannerAdUnit,
    container: ViewGroup,
    adResultListener: AdResultListener,
    userTargetingFetcher: UserTargetingFetcher,
    analyticsReporter: AnalyticsReporter,
    sticky: Boolean
) {
    coroutineScope.launch {
        val context = contextRef.get()
        if (context == null) {
            adResultListener.onAdError(AdResultListener.AdError.CONTEXT_NULL)
            return@launch
        }
        val adView = AdManagerAdView(context)
        adView.setAdUnitId(adUnit.adUnitId)
        adView.setAdSizes(adUnit.adSize)
        adView.setAdListener(object : AdListener() {
            override fun onAdLoaded() = adResultListener.onAdLoaded()

            override fun onAdFailedToLoad(adError: LoadAdError) {
                analyticsReporter.recordError("BannerAdLoad", "${adUnit.adUnitId}:${adError.code}")
                adResultListener.onAdError(AdResultListener.AdError.AD_VIEW_ERROR)
            }
        })
        if (sticky) {
            stickyAdViews.add(adView)
            coroutineScope.coroutineContext.job.invokeOnCompletion {
                stickyAdViews.remove(adView)
                adView.destroy()
            }
        }
        container.removeAllViews()
        container.addView(adView)
        val builder = AdManagerAdRequest.Builder()
        setCustomTargetingSetting(builder, userTargetingFetcher)
        adView.loadAd(builder.build())
    }
}

/** Registers with the publisher ad services; debug builds log and use test bids. */
fun initAmazonAds(debug: Boolean, context: Context) {
    AdRegistration.getInstance(APS_APP_KEY, context)
    AdRegistration.enableLogging(debug)
    AdRegistration.enableTesting(debug)
}
