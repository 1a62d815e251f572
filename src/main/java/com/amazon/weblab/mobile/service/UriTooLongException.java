package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.MobileWeblabException;

/**
 * The request URL is longer than the service accepts.
 */
public class UriTooLongException extends MobileWeblabException {
    public UriTooLongException(String message, int urlLength) {
        super(message + " (" + urlLength + " characters)");
    }
}
