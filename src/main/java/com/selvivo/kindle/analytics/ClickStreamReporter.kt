/*
 * Builds clickstream metric events for page views, popups, page interactions and actions. Each
 * event gets page names, the site variant, a user agent, the session ID and the opaque profile URI
 * (or "none"), and is then handed to recordOrQueueClickstreamEvent. When the social connection is
 * linked but the profile URI is not yet known, events wait in a shared queue. The next call that
 * has a URI stamps the waiting events with it and records them first, in arrival order. Every
 * event is recorded at high priority on the non-anonymous channel.
 */
package com.selvivo.kindle.analytics

import android.os.Build
import com.amazon.client.metrics.Channel
import com.amazon.client.metrics.ClickStreamMetricsEvent
import com.amazon.client.metrics.DataPoint
import com.amazon.client.metrics.DataPointType
import com.amazon.client.metrics.MetricsFactory
import com.amazon.client.metrics.Priority
import com.amazon.client.metrics.clickstream.UsageInfo
import com.selvivo.kindle.application.SocialConnectionInfoProvider
import com.selvivo.kindle.identity.DeviceIdentity
import com.selvivo.kindle.utils.OpaqueProfileFetcher
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Reports clickstream events through the metrics framework.
 */
class ClickStreamReporter(
    private val metricsFactory: MetricsFactory,
    private val deviceIdentity: DeviceIdentity,
    private val opaqueProfileFetcher: OpaqueProfileFetcher,
    private val socialConnectionInfoProvider: SocialConnectionInfoProvider
) {

    /**
     * The category and app IDs go on every event. The usage type marks page hits, popups and
     * action-only events, while page interactions pass in their own hit type.
     */
    companion object {
        private const val CATEGORY_ID = "com.selvivo.release"
        private const val APP_ID = "Goodreads"
        private const val USAGE_TYPE_WITH_REF_MARKER = "pageHit"
        private const val USAGE_TYPE_WITHOUT_REF_MARKER = "popUp"
        private const val ACTION_ONLY_USAGE_TYPE = "actionOnly"
        internal const val PAGE_VIEW_METRIC = "PageViews"
        internal const val PAGE_INTERACTION_METRIC = "Actions"
        private const val DCM_METRIC_NAME = "PageViewed"
        private const val REF_DATA = "ref-override"
    }

    // Holds click stream events until the opaque profile URI is known.
    private val queuedEvents = ConcurrentLinkedQueue<ClickStreamMetricsEvent>()

    /**
     * Records a page view to the metrics framework.
     *
     * @param pageMetric The metric associated with the view to report on.
     */
    fun reportPageView(pageMetric: PageMetric) {
        val clickStreamEvent = metricsFactory.createClickStreamMetricEvent(CATEGORY_ID, PAGE_VIEW_METRIC)
        // Only page views carry this counter; popups are reported under the same metric name
        // without it.
        clickStreamEvent.addCounter(DCM_METRIC_NAME, 1.0)
        val usageInfo = UsageInfo(
                pageMetric.pageName,
                USAGE_TYPE_WITH_REF_MARKER,
                APP_ID, DcmUtils.getSiteVariant())
        usageInfo.subPageType = pageMetric.subPageName
        // The stripped page type ID fills both the page type field and the tab field.
        val tabPageID = stripKcaPrefix(pageMetric.pageTypeID)
        usageInfo.pageTypeID = tabPageID
        usageInfo.tabID = tabPageID
        clickStreamEvent.clickstreamUserAgent = userAgent
        clickStreamEvent.usageInfo = usageInfo
        clickStreamEvent.nonAnonymousSessionId = deviceIdentity.getSessionID()

        val opaqueProfile = opaqueProfileFetcher.opaqueProfile
        val opaqueProfileUri = opaqueProfile?.opaqueProfileUri
        val isLinked = socialConnectionInfoProvider.isGoodreadsConnected

        // An event built before the URI is known carries "none"; if that event is queued, its
        // customer ID is replaced when the queue is later flushed.
        clickStreamEvent.nonAnonymousCustomerId = opaqueProfileUri ?: "none"

        recordOrQueueClickstreamEvent(isLinked, opaqueProfileUri, clickStreamEvent)
    }

    /**
     * Records a popup view to the metrics framework.
     *
     * @param pageMetric The metric associated with the popup to report on.
     */
    fun reportPopup(pageMetric: PageMetric) {
        val clickStreamEvent = metricsFactory.createClickStreamMetricEvent(CATEGORY_ID, PAGE_VIEW_METRIC)
        val usageInfo = UsageInfo(pageMetric.pageName, USAGE_TYPE_WITHOUT_REF_MARKER, APP_ID, DcmUtils.getSiteVariant())
        usageInfo.subPageType = pageMetric.subPageName
        val tabPageID = stripKcaPrefix(pageMetric.pageTypeID)
        usageInfo.pageTypeID = tabPageID
        usageInfo.tabID = tabPageID
        clickStreamEvent.clickstreamUserAgent = userAgent
        clickStreamEvent.usageInfo = usageInfo
        clickStreamEvent.nonAnonymousSessionId = deviceIdentity.getSessionID()
        val opaqueProfile = opaqueProfileFetcher.opaqueProfile
        val opaqueProfileUri = opaqueProfile?.opaqueProfileUri
        val isLinked = socialConnectionInfoProvider.isGoodreadsConnected
        // As in reportPageView, the customer ID is "none" until a profile URI exists.
        clickStreamEvent.nonAnonymousCustomerId = if (opaqueProfileUri == null) "none" else opaqueProfileUri
        recordOrQueueClickstreamEvent(isLinked, opaqueProfileUri, clickStreamEvent)
    }

    fun reportImpression(pageMetric: PageMetric) {
    }

    /**
     * Records a page interaction event with a ref marker to the metrics framework.
     */
    fun reportPageInteraction(pageMetric: PageMetric, refMarker: String, hitType: String) {
        // The ref marker travels as a data point named by REF_DATA with a count of 1, and it is
        // added to the event just before the event is recorded or queued.
        val refOverrideData = DataPoint(REF_DATA, refMarker, 1, DataPointType.CK)
        val clickStreamEvent = metricsFactory.createClickStreamMetricEvent(CATEGORY_ID, PAGE_INTERACTION_METRIC)
        // Unlike the page view and popup reports, this uses the caller's hit type as the usage
        // type and sets no page type or tab ID.
        val usageInfo = UsageInfo(pageMetric.pageName, hitType, APP_ID, DcmUtils.getSiteVariant())
        usageInfo.subPageType = pageMetric.subPageName
        clickStreamEvent.clickstreamUserAgent = userAgent
        clickStreamEvent.usageInfo = usageInfo
        clickStreamEvent.nonAnonymousSessionId = deviceIdentity.getSessionID()
        val opaqueProfile = opaqueProfileFetcher.opaqueProfile
        val opaqueProfileUri = opaqueProfile?.opaqueProfileUri
        val isLinked = socialConnectionInfoProvider.isGoodreadsConnected
        clickStreamEvent.nonAnonymousCustomerId = if (opaqueProfileUri == null) "none" else opaqueProfileUri
        clickStreamEvent.addDataPoint(refOverrideData)
        recordOrQueueClickstreamEvent(isLinked, opaqueProfileUri, clickStreamEvent)
    }

    fun reportAction(pageMetric: PageMetric, actionName: String, actionDetail: String) {
        val clickStreamEvent = metricsFactory.createClickStreamMetricEvent(CATEGORY_ID, PAGE_INTERACTION_METRIC)
        val usageInfo = UsageInfo(pageMetric.pageName, ACTION_ONLY_USAGE_TYPE, APP_ID, DcmUtils.getSiteVariant())
        usageInfo.subPageType = pageMetric.subPageName
        usageInfo.pageAction = actionName
        // Action reports strip the prefix from actionDetail rather than from the page's own type
        // ID, and they also set the action name on the usage info.
        val tabPageID = stripKcaPrefix(actionDetail)
        usageInfo.pageTypeID = tabPageID
        usageInfo.tabID = tabPageID
        clickStreamEvent.clickstreamUserAgent = userAgent
        clickStreamEvent.usageInfo = usageInfo
        clickStreamEvent.nonAnonymousSessionId = deviceIdentity.getSessionID()
        val opaqueProfile = opaqueProfileFetcher.opaqueProfile
        val opaqueProfileUri = opaqueProfile?.opaqueProfileUri
        val isLinked = socialConnectionInfoProvider.isGoodreadsConnected
        clickStreamEvent.nonAnonymousCustomerId = if (opaqueProfileUri == null) "none" else opaqueProfileUri
        recordOrQueueClickstreamEvent(isLinked, opaqueProfileUri, clickStreamEvent)
    }

    // Linked accounts hold events back until the opaque profile URI is available.
    fun recordOrQueueClickstreamEvent(
            isLinked: Boolean,
            opaqueProfileUri: String?,
            clickStreamEvent: ClickStreamMetricsEvent) {
        // Unlinked accounts are recorded at once, whether or not a URI is present, and the queue
        // is left untouched.
        if (!isLinked) {
            recordClickStreamEvent(clickStreamEvent)
        } else if (opaqueProfileUri != null) {
            synchronized(queuedEvents) {
                if (!queuedEvents.isEmpty()) {
                    // The queue iterates in insertion order, so held events are recorded oldest
                    // first and all before the current event.
                    for (queuedEvent in queuedEvents) {
                        // Queued events were created with "none" as their customer ID, so they
                        // take the URI of whichever call flushes them.
                        queuedEvent.nonAnonymousCustomerId = opaqueProfileUri
                        recordClickStreamEvent(queuedEvent)
                    }
                    // Cleared after iterating so nothing is recorded twice; events are only added
                    // under the same lock, so none can arrive during the loop.
                    queuedEvents.clear()
                }
                recordClickStreamEvent(clickStreamEvent)
            }
        } else {
            // When the account is linked but no URI exists yet, the event waits here until a later
            // call brings a URI.
            synchronized(queuedEvents) { queuedEvents.add(clickStreamEvent) }
        }
    }

    fun recordClickStreamEvent(clickStreamEvent: ClickStreamMetricsEvent) {
        metricsFactory.record(clickStreamEvent, Priority.HIGH, Channel.NON_ANONYMOUS)
    }

    private fun stripKcaPrefix(id: String?) = id?.removePrefix("kca://")

    /**
     * Built once on first use from the device identity, the device name and the OS release, then
     * reused for every event; later changes to those values are not picked up.
     */
    val userAgent by lazy {
        "AMZN(" + deviceIdentity.deviceCategory + "/" + AnalyticsUtils.deviceName + "/" + deviceIdentity.deviceTypeId +
                ",Android/" + Build.VERSION.RELEASE +
                ",com.selvivo.release/Goodreads/2.54.1-3,DCM"
    }
}
