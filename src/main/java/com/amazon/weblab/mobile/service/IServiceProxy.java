/*
 * Declares the single blocking call that fetches treatment assignments for a session, a customer
 * and a collection of weblabs. The results come back wrapped in
 * MobileWeblabGetTreatmentAssignmentResponse, and failures are reported as MobileWeblabException.
 */
package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;

import java.util.Collection;

public interface IServiceProxy {

    /**
     * Synchronous invocation of getTreatmentAssignments using {@link IServiceProxy}.
     */
    MobileWeblabGetTreatmentAssignmentResponse getTreatmentAssignments(SessionInfo info,
                                                                       CustomerInfo customerInfo,
                                                                       Collection weblabs)
            throws MobileWeblabException;
}
