/*
 * Groups a targeting fetcher, a scroll listener and an analytics page name into one holder.
 */
package com.selvivo.kindle.model

import com.selvivo.kindle.listeners.ScrolledListener
import com.selvivo.kindle.utils.UserTargetingFetcher

class BannerAdSupport(
    val userTargetingFetcher: UserTargetingFetcher,
    val scrolledListener: ScrolledListener,
    val analyticsPageName: String
)
