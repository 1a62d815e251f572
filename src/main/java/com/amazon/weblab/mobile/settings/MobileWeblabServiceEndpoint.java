package com.amazon.weblab.mobile.settings;

/**
 * Which stage of the weblab service the client calls.
 */
public enum MobileWeblabServiceEndpoint {
    PROD, GAMMA, BETA
}
