package com.amazon.weblab.mobile;

import java.util.concurrent.Future;

/**
 * Instances come from MobileWeblabClientFactory, which allows one live client per identifier.
 */
public interface IMobileWeblabClient {
    /**
     * Sends a signal to update the clients' data with current values on the given Weblab.
     * This call is an asynchronous call and does not block the caller.
     * @return A Future reference to the status of this Future task.
     */
    Future updateAsync();

    /**
     * The id is passed as given, and the interface sets no rule on null.
     */
    void setDirectedId(String directedId);
}
