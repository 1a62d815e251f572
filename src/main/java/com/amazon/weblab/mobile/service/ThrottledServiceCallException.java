package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.MobileWeblabException;

/**
 * The service answered that the client is making too many requests (HTTP 429).
 */
public class ThrottledServiceCallException extends MobileWeblabException {
    public ThrottledServiceCallException(String message) {
        super(message);
    }
}
