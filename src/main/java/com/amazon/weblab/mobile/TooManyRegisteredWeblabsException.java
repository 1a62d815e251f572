package com.amazon.weblab.mobile;

/**
 * No more weblabs can be registered with the client attributes.
 */
public class TooManyRegisteredWeblabsException extends RuntimeException {
    public TooManyRegisteredWeblabsException(String message) {
        super(message);
    }
}
