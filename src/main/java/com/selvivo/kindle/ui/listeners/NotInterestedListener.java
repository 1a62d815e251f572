package com.selvivo.kindle.ui.listeners;

/**
 * Listeners to implement when passing the user's request
 * to not see this work to whom ever is able to honor that request
 */
public interface NotInterestedListener {

    /**
     * Start the process of marking a work as not interested
     *
     * @param workId The work id to not show the user again
     * @param referrerType The type of referrer
     */
    void markWorkAsNotInterested(String workId, String referrerType);
}
