package com.amazon.weblab.mobile.metrics;

/**
 * The metrics the weblab client records; a metric's name is its constant's name.
 */
public enum Metrics {
    WMCInitializationTime,
    WMCGetTreatmentAssignmentsInvokeTime,
    WMCGetTreatmentAssignmentsFailure,
    WMCRecordTriggerInvokeTime,
    WMCRecordTriggerFailure,
    WMCLockContention
}
