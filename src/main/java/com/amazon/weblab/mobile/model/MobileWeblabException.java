package com.amazon.weblab.mobile.model;

/**
 * A failure of the weblab client: the service, the cache storage or the input.
 */
public class MobileWeblabException extends Exception {
    public MobileWeblabException(String message) {
        super(message);
    }

    public MobileWeblabException(Throwable cause) {
        super(cause);
    }

    public MobileWeblabException(String message, Throwable cause) {
        super(message, cause);
    }
}
