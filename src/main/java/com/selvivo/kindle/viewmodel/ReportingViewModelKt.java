package com.selvivo.kindle.viewmodel;

import com.selvivo.kindle.analytics.AnalyticsReporter;

/**
 * Helper Functions for ReportingViewModel
 */
public abstract class ReportingViewModelKt {

    // Records whether the CreateFlagging request succeeded (a value of 1 means success).
    static final void logAvailabilityMetricForCreateFlagging(AnalyticsReporter analytics, int value) {
        // Every value other than 1 counts as failure.
        boolean success = value == 1;
        analytics.recordGraphQlRequestStatus("CreateFlagging", success);
    }
}
