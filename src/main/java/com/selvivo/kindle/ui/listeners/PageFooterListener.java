package com.selvivo.kindle.ui.listeners;

/**
 * Listener for setting page footer
 */
public interface PageFooterListener {
    /**
     * Set the visibility of page footer
     * @param visible visibility value for the footer
     */
    void setFooterVisibility(int visible);

}
