/*
 * Records one treatment request with the status its service call ended in and the
 * SystemClock.elapsedRealtime() reading taken when that status was recorded. RequestsRateLimiter
 * appends these entries to a RequestHistory, and the shown policies read only the last entry's
 * status and time. Equality and hashing cover all five fields, so two entries for the same request
 * still differ when their timestamps differ.
 */
package com.amazon.weblab.mobile.service.ratelimiter;

import com.amazon.weblab.mobile.model.CustomerInfo;
import com.amazon.weblab.mobile.model.SessionInfo;
import com.amazon.weblab.mobile.service.ServiceCallStatus;

import java.util.Collection;

/**
 * Represents a GET Treatments request and the result from the service for
 * investigation points
 */
class RequestEntry {
    /**
     * Creates an entry for a request and the status of its service call.
     */
    RequestEntry(SessionInfo sessionInfo, CustomerInfo customerInfo, Collection weblabs,
            ServiceCallStatus status, long elapsedRealTime) {
        mSessionInfo = sessionInfo;
        mCustomerInfo = customerInfo;
        mWeblabs = weblabs;
        mServiceCallStatus = status;
        mElapsedRealtime = elapsedRealTime;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        RequestEntry otherEntry = (RequestEntry) other;

        if (mElapsedRealtime != otherEntry.mElapsedRealtime) {
            return false;
        }

        if (!mSessionInfo.equals(otherEntry.mSessionInfo)) {
            return false;
        }
        if (!mCustomerInfo.equals(otherEntry.mCustomerInfo)) {
            return false;
        }
        if (!mWeblabs.equals(otherEntry.mWeblabs)) {
            return false;
        }
        // The status is an enum, so an identity comparison is enough here.
        if (mServiceCallStatus != otherEntry.mServiceCallStatus) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + mSessionInfo.hashCode();
        result = 31 * result + mCustomerInfo.hashCode();
        result = 31 * result + mWeblabs.hashCode();
        result = 31 * result + mServiceCallStatus.hashCode();
        // Folds the 64-bit time into an int by XORing its high half into its low half; for example
        // 2^32 + 5 gives 1 ^ 5 = 4.
        result = 31 * result + (int) (mElapsedRealtime ^ (mElapsedRealtime >>> 32));
        return result;
    }
    
    /**
     * Milliseconds of elapsed realtime at recording, which the policies subtract from the current
     * elapsed realtime to measure waiting time.
     */
    public long getElapsedRealtime() {
        return mElapsedRealtime;
    }

    public ServiceCallStatus getServiceCallStatus() {
        return mServiceCallStatus;
    }

    private final SessionInfo mSessionInfo;
    private final CustomerInfo mCustomerInfo;
    private final Collection mWeblabs;
    private final ServiceCallStatus mServiceCallStatus;
    private final long mElapsedRealtime;

}
