package com.selvivo.kindle.ui.listeners;

/**
 * Listener for setting the page title
 */
public interface PageTitleListener {
    /**
     * Set the title of the page
     * @param titleId StringId of the title of the page
     */
    void setPageTitle(int titleId);

    void setPageTitle(CharSequence title);

    /**
     * hide the title of the page
     */
    void hidePageTitle();

}
