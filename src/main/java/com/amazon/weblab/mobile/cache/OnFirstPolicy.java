package com.amazon.weblab.mobile.cache;

import com.amazon.weblab.mobile.model.TreatmentAssignment;
import com.amazon.weblab.mobile.settings.Interval;

import java.util.concurrent.TimeUnit;

/**
 * Refreshes the cache on the first read, then again on a read once the interval has passed since
 * the last refresh.
 */
class OnFirstPolicy implements ICachePolicy {
    private final long mIntervalMillis;
    private ICacheRefresher mListener;
    private long mLastRefresh;
    private boolean mRefreshed;

    OnFirstPolicy(Interval interval) {
        mIntervalMillis = interval.convertTo(TimeUnit.MILLISECONDS);
    }

    @Override
    public void setListener(ICacheRefresher listener) {
        mListener = listener;
    }

    @Override
    public synchronized void applyPolicy(TreatmentAssignment assignment) {
        long now = System.currentTimeMillis();
        if (mListener != null && (!mRefreshed || now - mLastRefresh > mIntervalMillis)) {
            mRefreshed = true;
            mLastRefresh = now;
            mListener.refresh();
        }
    }
}
