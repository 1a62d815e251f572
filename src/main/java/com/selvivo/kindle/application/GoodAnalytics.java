package com.selvivo.kindle.application;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;

import java.util.Collections;
import java.util.List;

/**
 * Book-focused analytics helper recording metric events.
 */
public abstract class GoodAnalytics {
    /**
     * Stays null until initialize runs; every record call is dropped and logged until then.
     */
    private static MetricsFactory sMetricsFactory = null;

    private static final Log LOG = new Log("GR.GoodAnalytics");

    /**
     * Caches an instance of the metrics factory. Must be called before any event is recorded.
     */
    public static void initialize(Context context) {
        // Only the first call has effect; later contexts are ignored.
        if (sMetricsFactory == null) {
            sMetricsFactory = AndroidMetricsFactoryImpl
                    .getInstance(context);
        }
    }

    /**
     * Record a book action ie Bookshelf add, without a failure result/message.
     *
     * @param analyticsPageName Name for the attributes attributed by this refmarker. This is a refmarker identifier, not the refmarker itself.
     * @param metricName The name of the metric to record (Bookshelf_Add_Book_Action, etc...)
     * @param bookASINs ASINs of the books on which the action is performed.
     */
    public static void recordBookAction(String analyticsPageName, String metricName, List<String> bookASINs) {
        // Invalid input is logged and dropped instead of thrown, so analytics never crashes the
        // caller.
        if (!validateBookInput(analyticsPageName, metricName, bookASINs)) {
            return;
        }

        recordBookEvent(analyticsPageName, metricName, Collections.emptyList(), bookASINs);
    }

    /**
     * Record a book failure with optional failure result/message.
     *
     * @param analyticsPageName Name for the attributes attributed by this refmarker. This is a refmarker identifier, not the refmarker itself.
     * @param failureReason Optional details about the failure reason.
     * @param metricName The name of the metric to record (Bookshelf_Add_Book_Action, etc...)
     * @param bookASINs ASINs of the books on which the action is performed.
     */
    public static void recordBookFailure(String analyticsPageName, String failureReason, String metricName, List<String> bookASINs) {
        if (!validateBookInput(analyticsPageName, metricName, bookASINs)) {
            return;
        }

        // A null reason is allowed and just records no message; an empty or delimiter-bearing
        // reason drops the whole event.
        if ((failureReason != null) && !validateMetricValue(failureReason)) {
            return;
        }

        // An empty list keeps recordBookEvent's loop uniform for the no-failure case.
        recordBookEvent(analyticsPageName, metricName, (failureReason != null ? Collections.singletonList(failureReason) : Collections.emptyList()), bookASINs);
    }

    /**
     * Validates the page name, metric name and ASIN list.
     *
     * @return true if input is valid; false otherwise.
     */
    private static boolean validateBookInput(String analyticsPageName, String metricName, List<String> bookASINs) {
        // Checked first so an uninitialized factory is reported even when the other input is fine.
        if (sMetricsFactory == null) {
            LOG.e(DataClassification.NONE, false, "MetricsFactory hasn't been initialized!",
                    new IllegalStateException());
            return false;
        }

        if (TextUtils.isEmpty(analyticsPageName)) {
            LOG.e(DataClassification.NONE, false,
                    "analyticsPageName must not be null/empty; value: " + analyticsPageName,
                    new IllegalArgumentException());
            return false;
        }

        if (TextUtils.isEmpty(metricName)) {
            LOG.e(DataClassification.NONE, false,
                    "metricName must not be null/empty; value: " + metricName,
                    new IllegalArgumentException());
            return false;
        }

        if (bookASINs == null) {
            LOG.e(DataClassification.NONE, false,
                    "asin list must not be null",
                    new IllegalArgumentException());
            return false;
        }

        // One bad ASIN rejects the whole batch, and an empty list passes, recording a counter of
        // 0.
        for (String asin : bookASINs) {
            if (!validateMetricValue(asin)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Public so callers can check failure reasons before recording.
     */
    public static boolean validateMetricValue(String value) {
        if (TextUtils.isEmpty(value)) {
            LOG.e(DataClassification.NONE, false,
                    "Metric value must not be null/empty; value: " + value,
                    new IllegalArgumentException());
            return false;
        }

        // " ; " is rejected because event strings must not contain it; the value is logged as
        // confidential since it may be user data.
        if (value.contains(" ; ")) {
            LOG.e(DataClassification.CONFIDENTIAL, false,
                    "Metric value cannot include \" ; \"; value: " + value,
                    new IllegalArgumentException());
            return false;
        }

        return true;
    }

    /**
     * Records a metric event counting the ASINs, with any failure messages attached.
     */
    private static void recordBookEvent(String analyticsPageName, String metricName, List<String> failureValues, List<String> bookASINs) {
        final MetricEvent event = sMetricsFactory.createMetricEvent("com.selvivo.kindle",
                analyticsPageName);

        // The counter is the number of ASINs, e.g. three books give a count of 3.
        event.addCounter(metricName, bookASINs.size());

        //add book failure message if any.
        for(String failure : failureValues) {
            // The same key is added once per entry; at most one message is ever passed in.
            event.addString("message", failure);
        }

        for (String asin : bookASINs) {
            // Each ASIN is added under the same key, one per book.
            event.addString("asin_list", asin);
        }

        sMetricsFactory.record(event);
    }
}
