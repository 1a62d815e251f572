package com.amazon.weblab.mobile.cache;

import com.amazon.weblab.mobile.model.TreatmentAssignment;

/**
 * Refreshes the cache when an assignment that is read has passed its suggested expiration.
 */
class AutoPolicy implements ICachePolicy {
    private ICacheRefresher mListener;

    @Override
    public void setListener(ICacheRefresher listener) {
        mListener = listener;
    }

    @Override
    public void applyPolicy(TreatmentAssignment assignment) {
        if (mListener != null && assignment.getSuggestedExpiration() < System.currentTimeMillis()) {
            mListener.refresh();
        }
    }
}
