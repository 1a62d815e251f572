package com.selvivo.kindle.utils

/**
 * An object which can assist in delegating onRefresh events to a set of listeners.
 *
 */
class OnRefreshEventDelegater {
    /**
     * A set, so adding the same listener twice still delivers only one event per refresh.
     */
    private val onRefreshListeners = mutableSetOf<OnRefreshListener>()

    /**
     * Adds an onRefresh listener to receive refresh events.
     *
     * @param onRefreshListener the listener
     * @see removeRefreshListener
     */
    fun addRefreshListener(onRefreshListener: OnRefreshListener) {
        // Add and remove are not synchronized, while onRefresh is.
        onRefreshListeners.add(onRefreshListener)
    }

    /**
     * Removes an onRefresh listener.
     *
     * @param onRefreshListener the listener
     * @see addRefreshListener
     */
    fun removeRefreshListener(onRefreshListener: OnRefreshListener) {
        onRefreshListeners.remove(onRefreshListener)
    }

    /**
     * Fires onRefresh to all registered listeners.  Listeners are called on the thread which called
     * onRefresh.
     */
    @Synchronized
    fun onRefresh() {
        // Iterates the live set, so a listener that adds or removes listeners while being called
        // modifies the set during iteration.
        onRefreshListeners.forEach { listener -> listener.onRefresh() }
    }
}
