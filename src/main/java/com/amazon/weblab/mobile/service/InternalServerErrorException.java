package com.amazon.weblab.mobile.service;

import com.amazon.weblab.mobile.model.MobileWeblabException;

/**
 * The service failed with a server error (HTTP 5xx).
 */
public class InternalServerErrorException extends MobileWeblabException {
    public InternalServerErrorException(String message) {
        super(message);
    }
}
