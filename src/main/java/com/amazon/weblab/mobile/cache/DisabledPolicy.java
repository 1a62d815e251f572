package com.amazon.weblab.mobile.cache;

import com.amazon.weblab.mobile.model.TreatmentAssignment;

/**
 * Never refreshes the cache on a read.
 */
class DisabledPolicy implements ICachePolicy {
    @Override
    public void setListener(ICacheRefresher listener) {
    }

    @Override
    public void applyPolicy(TreatmentAssignment assignment) {
    }
}
