package com.selvivo.kindle.ui.listeners;

import android.view.View;

/**
 * Listener for setting page header
 */
public interface PageHeaderListener {
    /**
     * Set the header of the page
     * @param headerView view to be displayed in header area
     */
    void setPageHeader(View headerView);

    /**
     * Clear page header from display
     */
    void clearPageHeader();

}
