package com.amazon.weblab.mobile.settings;

/**
 * When the cache refreshes on a read: when an assignment expired (AUTO), on the first read and
 * then after the TTL (ON_FIRST), or never (DISABLED).
 */
public enum MobileWeblabCachePolicyType {
    AUTO, ON_FIRST, DISABLED
}
