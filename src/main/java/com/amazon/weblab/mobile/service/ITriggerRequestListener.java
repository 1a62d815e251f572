package com.amazon.weblab.mobile.service;

/**
 * Listens to the service proxy for the weblab client.
 */
public interface ITriggerRequestListener {
}
