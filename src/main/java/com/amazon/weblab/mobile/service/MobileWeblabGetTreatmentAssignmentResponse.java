/*
 * Carries the result of a treatment-assignment call. The constructor keeps the given map
 * reference, null included, and the getter returns that same reference.
 */
package com.amazon.weblab.mobile.service;

import java.util.Map;

/**
 * Response object for getTreatmentAssignments API calls.
 */
public class MobileWeblabGetTreatmentAssignmentResponse {

    private Map mTreatmentAssignments;

    public MobileWeblabGetTreatmentAssignmentResponse(Map treatmentAssignments) {
        this.mTreatmentAssignments = treatmentAssignments;
    }

    public Map getTreatmentAssignments() {
        return mTreatmentAssignments;
    }
}
