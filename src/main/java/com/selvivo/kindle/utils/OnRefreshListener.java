package com.selvivo.kindle.utils;

/**
 * Listens for refresh events.
 */
public interface OnRefreshListener{
    /**
     * A callback that is fired when the UI state should be updated with new data.
     */
    void onRefresh();
}
