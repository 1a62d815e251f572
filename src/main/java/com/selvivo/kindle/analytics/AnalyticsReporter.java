package com.selvivo.kindle.analytics;

import android.util.Log;

import com.amazon.goodreads.metrics.MetricsReporter;
import com.amazon.goodreads.metrics.Schemas;
import com.amazon.goodreads.metrics.TimeKeeper;
import com.selvivo.kindle.utils.ReportingUtils;

import java.util.concurrent.ExecutorService;

/**
 * This class will contain the logic for delegating between our different Analytics/observability
 * frameworks.
 */
public class AnalyticsReporter {
    private final ExecutorService executor;
    private final ClickStreamReporter clickStreamReporter;
    private final MetricsReporter metricsReporter;

    public AnalyticsReporter(
        ExecutorService executor,
        ClickStreamReporter clickStreamReporter,
        MetricsReporter metricsReporter) {
        this.executor = executor;
        this.clickStreamReporter = clickStreamReporter;
        this.metricsReporter = metricsReporter;
    }

    /**
     *  Same as @{link #reportEvent(PageMetric, String, String)} minus the clazzName
     */
    public void reportEvent(
            final PageMetric pageMetric,
            final String component) {
        // Click-stream reports run on the executor, so the caller's thread never blocks on
        // reporting. The order in which reports land depends on that executor.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // This overload with no class name reports the literal "none" as the class name.
                clickStreamReporter.reportAction(pageMetric, component, "none");
            }
        });
    }

    public void reportPageInteractionWithRefMarker(
            final PageMetric pageMetric,
            final String refMarker) {

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Sends the ref marker with the fixed interaction type "pageHit".
                clickStreamReporter.reportPageInteraction(pageMetric, refMarker, "pageHit");
            }
        });
    }

    /**
     *  Same as @{link #reportEvent(PageMetric, String, String, int)}  minus the value
     */
    public void reportEvent(
            PageMetric pageMetric,
            final String component,
            final String clazzName) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                clickStreamReporter.reportAction(pageMetric, component, clazzName);
            }
        });
    }

    /**
     *  Same as @{link #reportEvent(PageMetric, String, String, String, int)}  minus the clazzID
     */
    public void reportEvent(
            PageMetric pageMetric,
            final String component,
            final String clazzName, int value) {
        // The value argument is accepted but not forwarded.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                clickStreamReporter.reportAction(pageMetric, component, clazzName);
            }
        });
    }

    /**
     * Represents a user clicking on some element of the UI and/or this action continuing down the
     * pipeline.
     *
     * @param pageMetric - pageMetric with refMarker and pageName
     * @param component - right now a free-form string e.g. "update".
     * @param clazzName - class name reported with the action
     * @param clazzID - not reported
     * @param value - not reported
     */
    public void reportEvent(
            PageMetric pageMetric,
            final String component,
            final String clazzName,
            String clazzID,
            int value) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                clickStreamReporter.reportAction(pageMetric, component, clazzName);
            }
        });
    }

    /**
     * Report that a popup has been visible onscreen.
     */
    public void reportPopup(PageMetric pageMetric) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                clickStreamReporter.reportPopup(pageMetric);
            }
        });
    }

    /**
     * Represents the user performing an action which results in the screen they can see changing.
     */
    public void reportPageChange(PageMetric pageMetric) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                clickStreamReporter.reportPageView(pageMetric);
            }
        });
    }

    public void reportImpression(PageMetric pageMetric) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                clickStreamReporter.reportImpression(pageMetric);
            }
        });
    }

    /**
     * Unlike click-stream reports, metrics calls run synchronously on the caller's thread.
     */
    public void reportException(Exception e, String metricPrefix, String reasonCode) {
        metricsReporter.record(Schemas.INSTANCE.schemaExceptions(ReportingUtils.exceptionToString(e), metricPrefix));
        // A blank or "FAILURE" reason code, in any case, is replaced by metricPrefix. For example,
        // ("Feed", "failure") records the error ("Feed", "Feed"). A null reasonCode throws
        // NullPointerException.
        if (reasonCode.isBlank() || reasonCode.equalsIgnoreCase("FAILURE")) {
            reasonCode = metricPrefix;
        }
        recordError(reasonCode, metricPrefix);
    }

    public void startTimer(LatencyMetric metric) {
        if (metric == null) {
            return;
        }

        // Timers are keyed by the metric's UUID, so starting the same metric twice uses a single
        // key.
        TimeKeeper.INSTANCE.startTimer(metric.getUuid());
    }

    /**
     * Stops the timer and, for page loads, reports the success of the corresponding operation.
     *
     * @param metric corresponding LatencyMetric object
     */
    public void finishTimer(LatencyMetric metric) {
        if (metric == null) {
            return;
        }

        // The latency is recorded before the type check, so every type gets a latency metric but
        // only PAGE_LOAD also records a success metric.
        stopAndRecordTimer(metric);
        switch (metric.type()) {
            case PAGE_LOAD: metricsReporter.record(Schemas.INSTANCE.schemaPageLoadSuccess(metric.metric()));
        }
    }

    /**
     * Cancels a timer without recording anything.
     *
     * @param metric corresponding LatencyMetric object
     */
    public void abortTimer(LatencyMetric metric) {
        if (metric == null) {
            return;
        }

        TimeKeeper.INSTANCE.cancelTimer(metric.getUuid());
    }

    /**
     * Stops a timer and records the latency of the corresponding operation.
     *
     * @param metric corresponding LatencyMetric object
     */
    public void stopAndRecordTimer(LatencyMetric metric) {
        if (metric == null) {
            return;
        }

        // A null latency means no timer was running under this UUID, for example because it was
        // never started or was already stopped or cancelled.
        Integer latency = TimeKeeper.INSTANCE.stopTimer(metric.getUuid());

        if (latency != null) {
            switch (metric.type()) {
                case APP: metricsReporter.record(Schemas.INSTANCE.schemaAppLatency(latency, metric.metric(), null));
                    break;
                case REQUEST: metricsReporter.record(Schemas.INSTANCE.schemaRequestLatency(latency, metric.metric(), null));
                    break;
                case PAGE_LOAD: metricsReporter.record(Schemas.INSTANCE.schemaPageLoadLatency(latency, metric.metric(), null));
                    break;
            }
        } else {
            Log.w(AnalyticsReporter.class.getSimpleName(), "Timer " + metric.metric() + " not found");
        }
    }

    /**
     * Report a request count metric.
     * @param metric the name of the request for which to report the count.
     * @param exception the exception generated, if any
     * @param reasonCode the associated HTTP response code.
     */
    public void recordRequest(String metric, Integer reasonCode, String exception) {
        // A null or blank request name is recorded as the error "EmptyRequestName" instead of as a
        // request metric.
        if (metric == null || metric.isBlank()) {
            recordError("EmptyRequestName", exception);
        } else {
            metricsReporter.record(Schemas.INSTANCE.schemaRequest(metric, reasonCode, exception));
        }
    }

    /**
     * Report the status of a request.
     * @param metric the name of the request for which to report the metric.
     * @param success whether the request succeeded
     * @param reasonCode the associated reason code.
     */
    public void recordRequestStatus(String metric, Boolean success, String reasonCode) {
        if (metric == null || metric.isBlank()) {
            recordError("EmptyRequestName", reasonCode);
        } else {
            metricsReporter.record(Schemas.INSTANCE.schemaRequestSuccess(metric, success, reasonCode));
        }
    }

    /**
     * @param redirectURL redirect URL
     */
    public void recordHttpToHttpConversion(String redirectURL) {
        metricsReporter.record(Schemas.INSTANCE.schemaRequestHttpToHttpsConversion(redirectURL));
    }

    public void recordError(String error, String reasonCode) {
        metricsReporter.record(Schemas.INSTANCE.schemaErrors(error, reasonCode));
    }

    public void recordMapErrors(String metricSuffix, String message, String reasonCode) {
        metricsReporter.record(Schemas.INSTANCE.mapErrorSchema(metricSuffix, message, reasonCode));
    }
    /**
     * Record the current request (for this metric) count: GraphQL transition.
     * @param metricSuffix the gql query
     */
    public void recordGraphQlRequestCount(String metricSuffix) {
        metricsReporter.record(Schemas.INSTANCE.graphqlRequestCountSchema(metricSuffix));
    }

    /**
     * Record the current request (for this metric) status: GraphQL transition.
     * @param metricSuffix the gql query
     * @param success did the call succeed
     * @param reasonCode the status code
     */
    public void recordGraphQlRequestStatus(String metricSuffix, boolean success, String reasonCode) {
        metricsReporter.record(Schemas.INSTANCE.graphqlRequestStatusSchema(metricSuffix, success, reasonCode));
    }

    /**
     * Record the current request (for this metric) status: GraphQL transition.
     * @param metricSuffix the gql query
     * @param success did the call succeed
     */
    public void recordGraphQlRequestStatus(String metricSuffix, boolean success) {
        // Reports an empty reason code.
        metricsReporter.record(Schemas.INSTANCE.graphqlRequestStatusSchema(metricSuffix, success, ""));
    }

    /**
     * Record a failed page load.
     * @param metricSuffix the failing page
     */
    public void recordFailedPageLoad(String metricSuffix) {
        metricsReporter.record(Schemas.INSTANCE.pageLoadFailureSchema(metricSuffix));
    }

    /**
     * Record an event count.
     * @param metricSuffix the event
     * @param recordValue the value recorded with the event
     */
    public void recordEventCount(String metricSuffix, String recordValue) {
        metricsReporter.record(Schemas.INSTANCE.eventCountSchema(metricSuffix, recordValue));
    }
}
