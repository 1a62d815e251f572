package com.selvivo.kindle.ui.activity;

/**
 * Controls the title shown in the toolbar.
 */
public interface ToolbarController {

    /**
     * Sets the toolbar title from a string resource formatted with the given arguments.
     *
     * @param stringFormat  string resource used as the format pattern
     * @param formatArgs    arguments substituted into the pattern
     */
    void setToolbarTitle(int stringFormat, String ... formatArgs);

    /**
     * Sets the toolbar title to the given string.
     *
     * @param toolbarTitle  the text to show as the toolbar title
     */
    void setToolbarTitle(String toolbarTitle);

    /**
     * Removes the text set for the toolbar title.
     */
    void clearToolbarTitle();

}
