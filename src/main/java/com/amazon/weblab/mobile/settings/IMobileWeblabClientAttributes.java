package com.amazon.weblab.mobile.settings;

import com.amazon.weblab.mobile.service.MobileWeblabDomain;

import java.util.Map;

/**
 * Immutable container of client metadata which is required by Mobile Weblab to perform the treatment evaluation.
 *
 * Every client is required to provide metadata it want to expose during the construction time.
 */
public interface IMobileWeblabClientAttributes {
    /**
     * Gets the name of the application that's will be consuming weblabs
     */
    public String getApplicationName();

    /**
     * Gets the version of the application
     */
    public String getApplicationVersion();

    /**
     * A predefined set of metadata that the client is willing to expose or an immediately empty Map if not set
     */
    public Map getClientAttributes();

    /**
     * Gets the callers domain of the service invocation
     */
    public MobileWeblabDomain getDomain();

    /**
     * Gets the value of the unique identifier required to correlate metrics and differentiate between unique calls
     */
    public String getIdentifier();

    /**
     * Gets the OS the application is running on
     */
    public MobileWeblabOS getOSName();

    /**
     * Gets the version of the operating system that the application is running on
     */
    public String getOSVersion();

    /**
     * Gets the weblabs registered for caching
     */
    public Map<String, String> getWeblabs();
}
