package com.amazon.weblab.mobile.cache;

import com.amazon.weblab.mobile.model.TreatmentAssignment;

/**
 * Decides, each time an assignment is read from the cache, whether the cache should be refreshed.
 */
public interface ICachePolicy {
    void setListener(ICacheRefresher listener);

    void applyPolicy(TreatmentAssignment assignment);
}
