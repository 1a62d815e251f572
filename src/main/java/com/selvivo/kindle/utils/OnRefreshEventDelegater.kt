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
    @Synchronized
    fun addRefreshListener(onRefreshListener: OnRefreshListener) {
        // Add, remove and onRefresh are all synchronized.
        onRefreshListeners.add(onRefreshListener)
    }

    /**
     * Removes an onRefresh listener.
     *
     * @param onRefreshListener the listener
     * @see addRefreshListener
     */
    @Synchronized
    fun removeRefreshListener(onRefreshListener: OnRefreshListener) {
        onRefreshListeners.remove(onRefreshListener)
    }

    /**
     * Fires onRefresh to all registered listeners.  Listeners are called on the thread which called
     * onRefresh.
     */
    @Synchronized
    fun onRefresh() {
        // Iterates a copy of the set, so a listener may add or remove listeners while being called.
        onRefreshListeners.toList().forEach { listener -> listener.onRefresh() }
    }
}
