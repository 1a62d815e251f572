package com.amazon.weblab.mobile.cache;

import com.amazon.weblab.mobile.settings.Interval;
import com.amazon.weblab.mobile.settings.MobileWeblabCachePolicyType;

/**
 *Factory to create or get instance of cache policy.
 *It can be used to get some existing known policys.
 */
public abstract class CachePolicyFactory {

    /**
     * A null type throws NullPointerException at the switch; a value with no case throws
     * UnsupportedOperationException. Only ON_FIRST uses the interval, so it may be null for the
     * other types.
     */
    public static ICachePolicy createCachePolicy(final MobileWeblabCachePolicyType type, final Interval interval) {
        ICachePolicy policy;
        switch (type) {
            case ON_FIRST:
                policy = new OnFirstPolicy(interval);
                break;

            case AUTO:
                policy = new AutoPolicy();
                break;

            case DISABLED:
                policy = new DisabledPolicy();
                break;

            default:
                throw new UnsupportedOperationException(type + " is not supported");
        }

        return policy;
    }
}
