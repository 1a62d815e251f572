package com.selvivo.kindle.ui.listeners;

/**
 * This interface is used to pass data from a Fragment to its listener.
 */
public interface FragmentResponseListener<T> {

    /**
     * The response type is untyped; sender and receiver must agree on it.
     */
    void onResponse(T response);
}
