package com.amazon.weblab.mobile.service;

/**
 * How a call to the service ended, as the rate limiter records it.
 */
public enum ServiceCallStatus {
    SUCCESSFUL, THROTTLED, INTERNAL_SERVER_ERROR, ERROR
}
