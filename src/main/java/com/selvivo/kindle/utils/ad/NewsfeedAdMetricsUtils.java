/*
 * Static helpers that report newsfeed ad impressions and clicks to AnalyticsReporter under the
 * NEWSFEED page, each as a string code from one of the nested enums, and that also pass filled
 * impressions and real clicks to the Google ad object.
 */
package com.selvivo.kindle.utils.ad;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

public abstract class NewsfeedAdMetricsUtils {
    private static final Log LOG = new Log("GR.NewsfeedAdMetricsUtils");

    public static void recordImpression(NativeCustomFormatAd dfpAd,
                                        ImpressionOutput impressionOutput,
                                        AnalyticsReporter analyticsReporter) {
        // With no outcome nothing is recorded; error outcomes that have no ad object still reach
        // analytics.
        if (impressionOutput == null) {
            return;
        }
        // Only the AD_FILLED outcome counts an impression on the ad object itself; every other
        // outcome is reported to analytics only. The event value is the outcome's code, so
        // DFP_NO_AD sends "3".
        if (ImpressionOutput.AD_FILLED.equals(impressionOutput) && dfpAd != null) {
            dfpAd.recordImpression();
        }
        LOG.d(DataClassification.NONE,false,AnalyticsPage.NEWSFEED.getPageName(),
                "Recording impression:  " + impressionOutput.getCode());
        analyticsReporter.reportEvent(new PageMetricBuilder(AnalyticsPage.NEWSFEED).build(),
                "NewsfeedAdImpression",
                impressionOutput.getCode());
    }

    /**
     * With no ad object nothing is logged or reported. CARET, NOT_INTERESTED and WHY are reported
     * to analytics but not sent to the ad as clicks; any other type calls performClick on the
     * Line_Item_ID asset before the "NewsfeedAdClick" event is sent with the type's name.
     */
    public static void recordClick(NativeCustomFormatAd dfpAd, ClickType clickType,
                             AnalyticsReporter analyticsReporter) {
        if (dfpAd == null) {
            return;
        }
        if ( !ClickType.CARET.equals(clickType) &&
                !ClickType.NOT_INTERESTED.equals(clickType) &&
                !ClickType.WHY.equals(clickType)) {
            dfpAd.performClick("Line_Item_ID");
        }
        LOG.d(DataClassification.NONE,false,AnalyticsPage.NEWSFEED.getPageName(),
                "Recording click event:  " + clickType.getName());
        analyticsReporter.reportEvent(new PageMetricBuilder(AnalyticsPage.NEWSFEED).build(),
                "NewsfeedAdClick",
                clickType.getName());
    }

    /**
     * Does nothing when the placement or its ad object is null, so placements built in test mode
     * send no click events.
     */
    public static void recordClick(NewsfeedAdPlacement newsfeedAdPlacement, ClickType clickType,
                            AnalyticsReporter analyticsReporter) {
        if (newsfeedAdPlacement != null && newsfeedAdPlacement.getDfpAd() != null) {
            recordClick(newsfeedAdPlacement.getDfpAd(), clickType, analyticsReporter);
        }
    }

    public static enum ImpressionOutput {
        AD_FILLED("0"), //ad successfully returned
        DFP_ERROR("1"), //request for ad to dfp returned an error
        AD_SERVICE_ERROR("2"), //ad retrieved successfully from DFP but ad service retrieval failed
        DFP_NO_AD("3"), //no ad returned from dfp
        AD_SERVICE_NOT_FOUND("4"), //ad object retrieved successfully from DFP but not in our database
        AD_SHELVED("5"); //book is on the current user's shelves

        private String code;

        ImpressionOutput(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * getName supplies the analytics value, and some values differ from the constant names, for
     * example FLEX_AD_BUTTON sends "CallToAction" and SHELVER sends "WtrButton".
     */
    public static enum ClickType {
        AUTHOR_NAME("AuthorName"),
        BOOK_IMAGE("BookImage"),
        BOOK_TITLE("BookTitle"),
        CARET("Caret"),
        FLEX_AD_BUTTON("CallToAction"),
        FLEX_AD_IMAGE("FlexImage"),
        FLEX_AD_TITLE("FlexTitle"),
        READ_MORE("ReadMore"),
        NOT_INTERESTED("NotInterested"),
        SOCIAL("Social"),
        SPONSOR("Sponsor"),
        WHY("Why"),
        SHELVER("WtrButton");

        private String name;

        ClickType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
