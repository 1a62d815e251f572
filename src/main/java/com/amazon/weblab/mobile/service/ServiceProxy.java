/*
 * Fetches treatment assignments from the weblab service. The constructor checks every dependency,
 * then builds the request filter cache, the base path provider and a ServiceClient sized by the
 * configured retry count. getTreatmentAssignments resolves the base path for the session's
 * marketplace and sends an AssignmentsServiceRequest through the client. It then turns the parsed
 * ServiceAssignments into TreatmentAssignments that share one creation and expiry time, and
 * records a failure counter or an invoke timer.
 */
package com.amazon.weblab.mobile.service;

import android.util.Log;

import com.amazon.weblab.mobile.metrics.IMobileWeblabMetricClient;
import com.amazon.weblab.mobile.metrics.Metrics;
import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.MobileWeblabException;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.settings.IMobileWeblabClientAttributes;
import com.amazon.weblab.mobile.settings.IMobileWeblabRuntimeConfiguration;
import com.amazon.weblab.mobile.settings.Interval;
import com.amazon.weblab.mobile.settings.MobileWeblabServiceEndpoint;
import com.amazon.weblab.mobile.utils.TestUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The implementation of the {@link IServiceProxy}.
 */
class ServiceProxy implements IServiceProxy {

    private ITriggerRequestListener mListener;
    private IMobileWeblabClientAttributes mAttributes;
    private Interval mDefaultTtl;
    private MobileWeblabServiceEndpoint mEndpointType;
    private ServiceClient mClient;
    private IMobileWeblabMetricClient mMetricClient;
    private RequestFilterCache mRequestFilterCache;
    private BasePathProvider mBasePathProvider;

    /**
     * All checks run before any field is assigned, so a bad argument leaves no partly built proxy.
     * ServiceClient also rejects a negative network retry count.
     */
    ServiceProxy(IMobileWeblabClientAttributes attr, IMobileWeblabRuntimeConfiguration runtimeConf,
            ITriggerRequestListener listener, IMobileWeblabMetricClient metricClient) {
        if (listener == null) {
            throw new IllegalArgumentException("listener can't be null.");
        }
        if (attr == null) {
            throw new IllegalArgumentException("attr can't be null.");
        }
        if (attr.getWeblabs() == null) {
            throw new IllegalArgumentException("weblab map in attr can't be null.");
        }
        if (runtimeConf == null) {
            throw new IllegalArgumentException("runtimeConf can't be null.");
        }
        if (runtimeConf.getTtl() == null) {
            throw new IllegalArgumentException("ttl in runtimeConf can't be null.");
        }
        if (runtimeConf.getEndpoint() == null) {
            throw new IllegalArgumentException("endpoint in runtimeConf can't be null.");
        }
        if (metricClient == null) {
            throw new IllegalArgumentException("metricClient can't be null.");
        }

        mListener = listener;
        mAttributes = attr;
        mDefaultTtl = runtimeConf.getTtl();
        mEndpointType = runtimeConf.getEndpoint();
        mMetricClient = metricClient;
        mRequestFilterCache = new RequestFilterCache(mAttributes.getIdentifier());
        mBasePathProvider = new BasePathProvider();
        mClient = new ServiceClient(runtimeConf.getNetworkRetries(), mAttributes.getIdentifier());
    }

    private static TreatmentAssignment createTreatmentAssignment(final String weblabName,
            final String treatment, final String version, final Long updatedTimestampInMillis,
            final Long expiriedTimestampInMillis, boolean mayTrigger) {
        return new TreatmentAssignment(weblabName, treatment, version, updatedTimestampInMillis,
                expiriedTimestampInMillis, mayTrigger, 0L);
    }

    /**
     * Walks the requested weblabs, not the response keys. Assignments the caller did not ask for
     * are dropped, and requested weblabs absent from the response are simply missing from the
     * result.
     */
    private MobileWeblabGetTreatmentAssignmentResponse constructTreatmentMap(Collection weblabs,
            Map assignments, Interval ttl) {

        Interval reportedTtl;
        // A response without its own TTL falls back to the runtime configuration's TTL.
        if (ttl == null) {
            reportedTtl = mDefaultTtl;
        } else {
            reportedTtl = ttl;
        }

        long createdTimestamp = System.currentTimeMillis();
        // Example: created at 1,000,000 ms with a 5-minute TTL gives an expiry of 1,300,000 ms.
        long expiriedTimestamp = createdTimestamp
                + reportedTtl.convertTo(TimeUnit.MILLISECONDS);

        Map map = new HashMap(assignments.size());

        for (Iterator it = weblabs.iterator(); it.hasNext();) {
            String weblabName = (String) it.next();
            if (assignments.containsKey(weblabName)) {
                ServiceAssignment assignment = (ServiceAssignment) assignments.get(weblabName);

                // Massage version
                String version = assignment.getVersion();
                String treatment = assignment.getTreatment();
                // A null treatment forces the Default version marker even when the service sent a
                // version. A treatment without a version gets the Locked marker. If both are
                // present, the service version is kept.
                if (treatment == null || version == null) {
                    version = treatment == null ? "com.amazon.weblab.mobile.version.Default"
                            : "com.amazon.weblab.mobile.version.Locked";
                }

                // Massage treatment
                if (treatment == null) { // Try to get locked treatment from attributes
                    // Placeholders for invalid weblabs land here, taking their treatment from the
                    // client attributes' weblab map.
                    treatment = mAttributes.getWeblabs().get(weblabName);
                }
                if (treatment == null) { // If treatment is still null we ignore it
                    // A weblab with no treatment from either source is left out of the result
                    // entirely.
                    continue;
                }
                boolean mayTrigger = assignment.getMayTrigger();

                TreatmentAssignment assign = createTreatmentAssignment(weblabName, treatment,
                        version, createdTimestamp, expiriedTimestamp, mayTrigger);

                map.put(weblabName, assign);
            }
        }

        return new MobileWeblabGetTreatmentAssignmentResponse(map);
    }

    @Override
    public MobileWeblabGetTreatmentAssignmentResponse getTreatmentAssignments(
            SessionInfo sessionInfo, CustomerInfo customerInfo, Collection weblabs)
            throws MobileWeblabException {
        // An empty weblab collection returns at once, without checking sessionInfo or calling the
        // service.
        if (weblabs.isEmpty()) {
            return new MobileWeblabGetTreatmentAssignmentResponse(Collections.emptyMap());
        } else if (sessionInfo == null) {
            throw new IllegalArgumentException("sessionInfo can't be null.");
        }

        final long startTime = System.nanoTime();

        final String basePath = mBasePathProvider.getBasePath(sessionInfo.getMarketplaceId(), mEndpointType);
        ServiceRequest request = new AssignmentsServiceRequest(mAttributes, sessionInfo, customerInfo,
                weblabs);
        MobileWeblabGetTreatmentAssignmentResponse result = null;
        try {
            ServiceResponse response = mClient.invoke(basePath, request);
            Map assignments = response.getAssignments();

            // An empty map counts as a failure. Invalid-weblab placeholders count as entries,
            // though, so a response listing only invalid weblabs gets past this check.
            if (assignments == null || assignments.isEmpty()) {
                Log.e("MWAC",
                        "Service doesn't return assignments.");
                throw new MobileWeblabException("Service doesn't return assignments.");
            }

            TestUtils.logDebugForAutomation("Successfully retrieved " + assignments.size()
                    + " assignments from the service.");

            // response.getTtl() may be null, which constructTreatmentMap handles.
            result = constructTreatmentMap(weblabs, assignments, response.getTtl());

        } catch (IOException e) {
            Log.e("MWAC",
                    "Exception retrieving assignments from service.", e);
            // Only IOExceptions are wrapped here. A MobileWeblabException from invoke or from the
            // empty check above propagates unchanged, and the finally block still counts it.
            throw new MobileWeblabException(e);
        } finally {
            // Any failure leaves the result unset
            if (result == null) {
                // The counter rises once per failed call, whatever exception type escapes.
                mMetricClient.recordCounter(Metrics.WMCGetTreatmentAssignmentsFailure, 1);
            }
        }
        // The timer is recorded only on success, as a nanosecond difference from System.nanoTime.
        mMetricClient.recordTimer(Metrics.WMCGetTreatmentAssignmentsInvokeTime,
                (System.nanoTime() - startTime), true);
        return result;
    }
}
