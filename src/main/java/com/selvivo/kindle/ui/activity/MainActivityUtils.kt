/*
 * Top-level helpers that an activity calls to start background work on a coroutine scope it passes
 * in. They collect dependency flows into setter callbacks, enqueue and run user-targeting
 * refreshes, fetch an opaque profile, initialize ad SDKs, copy account cookies into the WebView
 * cookie store and evict a cached bookshelf entry. The launching helpers return at once, and their
 * work stops when the scope is cancelled. refreshUserTargeting passes its fetched settings to
 * onUserTargetingRefreshed, which updates a preference and then resets newsfeed ads. The keyboard
 * helper launches nothing: it attaches a layout listener that tracks its own open or closed state.
 */
package com.selvivo.kindle.ui.activity

import android.content.Context
import android.graphics.Rect
import android.util.Log
import android.util.TypedValue
import android.view.ViewTreeObserver
import android.webkit.CookieManager
import com.amazon.identity.auth.device.api.MAPAccountManager
import com.amazon.kindle.grok.GrokResourceUtils
import com.amazon.kindle.restricted.grok.UserTargetingSettings
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager
import com.selvivo.android.util.PreferenceManager
import com.selvivo.kca.KcaService
import com.selvivo.kindle.analytics.AnalyticsReporter
import com.selvivo.kindle.analytics.DcmUtils
import com.selvivo.kindle.application.IAppConfig
import com.selvivo.kindle.platform.TaskService
import com.selvivo.kindle.platform.getMapCookies
import com.selvivo.kindle.pushnotifications.PinpointInitializer
import com.selvivo.kindle.utils.OpaqueProfileFetcher
import com.selvivo.kindle.utils.ShelfUtils
import com.selvivo.kindle.utils.UserTargetingFetcher
import com.selvivo.kindle.utils.ad.NewsfeedAdFetcher
import com.selvivo.kindle.utils.ad.NewsfeedAdRepository
import com.selvivo.kindle.utils.enqueuePeriodicUserTargetingRefresh
import com.selvivo.kindle.weblab.WeblabManager
import com.selvivo.util.OnKeyboardVisibilityListener
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow

/**
 * Sets up a coroutine to collect the PinpointManager Flow and assign it to activity lifecycle.
 *
 * @param coroutineScope The coroutine scope in which the operation will be performed
 * @param pinpointManagerFlow The flow that emits the PinpointManager instance
 * @param assignPinpointManager A function that assigns the collected PinpointManager instance
 */
fun setupPinpointManager(
    coroutineScope: CoroutineScope,
    pinpointManagerFlow: Flow<PinpointManager>,
    assignPinpointManager: (PinpointManager) -> Unit
) {
    // The callback runs on an IO worker thread once per emission, so a flow that emits twice
    // reassigns twice; collection lasts until the flow completes or the scope is cancelled.
    coroutineScope.launch(Dispatchers.IO) {
        pinpointManagerFlow.collect { pinpointManager ->
            assignPinpointManager(pinpointManager)
        }
    }
}

/**
 * Sets up a coroutine to collect the PinpointInitializer Flow and assign it to activity lifecycle.
 *
 * @param coroutineScope The coroutine scope in which the operation will be performed
 * @param pinpointInitializerFlow The flow that emits the PinpointInitializer instance
 * @param assignPinpointInitializer A function that assigns the collected PinpointInitializer instance
 */
fun setupPinpointInitializer(
    coroutineScope: CoroutineScope,
    pinpointInitializerFlow: Flow<PinpointInitializer>,
    assignPinpointInitializer: (PinpointInitializer) -> Unit
) {
    // Same shape as setupPinpointManager: each emitted initializer goes to the callback on an IO
    // thread.
    coroutineScope.launch(Dispatchers.IO) {
        pinpointInitializerFlow.collect { pinpointInitializer ->
            assignPinpointInitializer(pinpointInitializer)
        }
    }
}

/**
 * Sets up a coroutine to collect the MAPAccountManager Flow and assign it to activity lifecycle.
 *
 * @param coroutineScope The coroutine scope in which the operation will be performed
 * @param mapAccountManagerFlow The flow that emits the MAPAccountManager instance
 * @param assignMapAccountManager A function that assigns the collected MAPAccountManager instance
 */
fun setupMapAccountManager(
    coroutineScope: CoroutineScope,
    mapAccountManagerFlow: Flow<MAPAccountManager>,
    assignMapAccountManager: (MAPAccountManager) -> Unit
) {
    // Same shape again: each emitted account manager goes to the callback on an IO thread.
    coroutineScope.launch(Dispatchers.IO) {
        mapAccountManagerFlow.collect { mapAccountManager ->
            assignMapAccountManager(mapAccountManager)
        }
    }
}

fun enqueuePeriodicUserTargetingRefresh(
    userTargetingFetcher: UserTargetingFetcher,
    coroutineScope: CoroutineScope,
    dispatcher: CoroutineDispatcher,
    getApplicationContext: () -> Context
) {
    coroutineScope.launch(dispatcher) {
        // Check-then-mark guard, so later calls skip enqueuing once the fetcher reports it done;
        // the mark is set only after the enqueue call returns, so a throw there leaves it
        // unmarked.
        if (!userTargetingFetcher.targetingRefreshEnqueued()) {
            // Resolves to the imported single-argument overload, because only that one takes a
            // lone Context; it is not a recursive call to this function.
            enqueuePeriodicUserTargetingRefresh(getApplicationContext())
            userTargetingFetcher.markRefreshEnqueued()
        }
    }
}

fun fetchAndSetOpaqueProfile(
    opaqueProfileFetcher: OpaqueProfileFetcher,
    injectedKcaService: KcaService,
    goodreadsUserId: String?,
    coroutineScope: CoroutineScope,
    injectedWeblabManager: WeblabManager
) {
    coroutineScope.launch(Dispatchers.IO) {
        // When the fetcher says no fetch is needed, the coroutine ends without any network work;
        // goodreadsUserId may be null and is passed through unchanged.
        if (opaqueProfileFetcher.shouldFetchOpaqueProfile()) {
            opaqueProfileFetcher.fetchAndSetOpaqueProfile(
                injectedKcaService,
                goodreadsUserId,
                injectedWeblabManager
            )
        }
    }
}

fun initAmazonAds(isRelease: Boolean, coroutineScope: CoroutineScope, getApplicationContext: () -> Context) {
    coroutineScope.launch(Dispatchers.IO) {
        // Fully qualified to reach the utils function rather than this same-named wrapper; the
        // flag is the inverse of isRelease, so isRelease = false passes true.
        com.selvivo.kindle.utils.initAmazonAds(!isRelease, getApplicationContext())
    }
}

fun refreshUserTargeting(
    coroutineScope: CoroutineScope,
    coroutineDispatcher: CoroutineDispatcher,
    analyticsReporter: AnalyticsReporter,
    userTargetingFetcher: UserTargetingFetcher,
    newsfeedAdFetcher: NewsfeedAdFetcher,
    newsfeedAdRepository: NewsfeedAdRepository,
    preferenceManager: PreferenceManager
) {
    coroutineScope.launch(coroutineDispatcher) {
        try {
            // A null result counts as a failed request. Success is recorded only after
            // onUserTargetingRefreshed returns, so a throw there is reported as an exception, not
            // a success.
            val userTargetingData = userTargetingFetcher.fetchAndSetUserTargetingData()
            if (userTargetingData != null) {
                onUserTargetingRefreshed(
                    userTargetingData.userTargetingSettings,
                    newsfeedAdFetcher,
                    newsfeedAdRepository,
                    preferenceManager
                )
                analyticsReporter.recordRequestStatus("RefreshTargetingWork", true, "")
            } else {
                analyticsReporter.recordRequestStatus("RefreshTargetingWork", false, "")
            }
        } catch (e: Exception) {
            analyticsReporter.reportException(e, "RefreshTargetingWork", DcmUtils.MetricState.FAILURE.metric)
        }
    }
}

private fun onUserTargetingRefreshed(
    userTargetingSettings: UserTargetingSettings,
    newsfeedAdFetcher: NewsfeedAdFetcher,
    newsfeedAdRepository: NewsfeedAdRepository,
    preferenceManager: PreferenceManager
) {
    // Disallowed targeting stores gad_rdp = 1; allowed targeting removes the key only if it
    // exists, so a missing key stays missing.
    if (!userTargetingSettings.allowBehavioralTargeting) {
        preferenceManager.setInt("gad_rdp", 1)
    } else if (preferenceManager.contains("gad_rdp")) {
        preferenceManager.remove("gad_rdp")
    }

    // Runs on every successful refresh, whether or not the targeting setting changed: the cache is
    // emptied first and the async fetch is started after.
    newsfeedAdRepository.clearCachedAds()
    newsfeedAdFetcher.fetchAdsAsync()
}

// Keyboard visibility handling
fun setKeyboardVisibilityListener(
    onKeyboardVisibilityListener: OnKeyboardVisibilityListener,
    parentView: android.view.View
) {
    val keyboardLayout = parentView
    keyboardLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        val defaultKeyboardHeightDP = 100
        // Threshold is 148 dp; smaller gaps, such as system bars, do not count as a keyboard.
        val estimatedKeyboardDp = defaultKeyboardHeightDP + 48
        private val rect = Rect()
        private var isKeyboardAlreadyOpen = false

        override fun onGlobalLayout() {
            // Recomputed on each layout from current density; at density 2.0, 148 dp becomes 296
            // px.
            val estimatedKeyboardHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                estimatedKeyboardDp.toFloat(),
                keyboardLayout.resources.displayMetrics
            ).toInt()

            keyboardLayout.getWindowVisibleDisplayFrame(rect)
            // Root height minus visible frame height. With root 2000 px and visible frame 1500 px,
            // the diff is 500, which is at least 296, so the keyboard counts as shown.
            val heightDiff = keyboardLayout.rootView.height - (rect.bottom - rect.top)
            val isShown = heightDiff >= estimatedKeyboardHeight

            // The listener fires only on transitions. State starts false, so a first layout with
            // the keyboard closed reports nothing.
            if (isShown != isKeyboardAlreadyOpen) {
                isKeyboardAlreadyOpen = isShown
                onKeyboardVisibilityListener.onVisibilityChanged(isShown)
            }
        }
    })
}

fun setMapCookies(
    lifecycleScope: CoroutineScope,
    coroutineDispatcher: CoroutineDispatcher,
    mapAccountManager: MAPAccountManager,
    analyticsReporter: AnalyticsReporter,
    appConfig: IAppConfig,
) {
    lifecycleScope.launch(coroutineDispatcher) {
        // A null array sets no cookies, but flush below still runs.
        val cookies: Array<String>? = getMapCookies(mapAccountManager, analyticsReporter)
        val cookieManager = CookieManager.getInstance()
        // Every cookie is stored against the same grBaseUrl.
        cookies?.forEach { cookie ->
            cookieManager.setCookie(appConfig.grBaseUrl, cookie)
        }
        // Writes the cookie store out to persistent storage after all setCookie calls.
        cookieManager.flush()
    }
}

fun initializeGoogleAdsSDK(coroutineScope: CoroutineScope, context: Context) {
    coroutineScope.launch(Dispatchers.IO) {
        // The application context is passed so the SDK holds no reference to an activity; the
        // completion listener only logs and ignores the adapter status.
        MobileAds.initialize(context.applicationContext, OnInitializationCompleteListener {
            Log.d("Ads", "Google ads initialized successfully.")
        })
    }
}

fun invalidateRasBookshelfCache(
    coroutineScope: CoroutineScope,
    taskService: TaskService,
    bookUri: String?,
    libraryId: String?
) {
    // Both values are required; if either is null, nothing is launched and no cache is touched.
    if (bookUri != null && libraryId != null) {
        coroutineScope.launch(Dispatchers.IO) {
            // The book id is parsed from bookUri and paired with libraryId to build the eviction
            // task, which taskService then runs from an IO thread.
            taskService.execute(ShelfUtils.getEvictLibraryBookCacheTask(libraryId, GrokResourceUtils.parseIdFromURI(bookUri)))
        }
    }
}
