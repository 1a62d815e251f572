package com.amazon.weblab.mobile.service;

/**
 * The weblab stage the assignments are read from; a stage other than PROD is sent as the stage
 * parameter.
 */
public enum MobileWeblabDomain {
    PROD("prod"), BETA("beta"), GAMMA("gamma");

    private final String mDomainValue;

    MobileWeblabDomain(String domainValue) {
        mDomainValue = domainValue;
    }

    public String getDomainValue() {
        return mDomainValue;
    }
}
