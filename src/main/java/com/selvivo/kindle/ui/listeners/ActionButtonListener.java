package com.selvivo.kindle.ui.listeners;

import androidx.annotation.DrawableRes;

/**
 * This interface is used to pass calls from a child to parent to interact with the floating
 * action button on the main page.
 * These actions are:
 * <ul>
 *   <li>getting the Action Button Icon</li>
 *   <li>showing the Action Button on the main page</li>
 *   <li>hiding the Action Button from the main page</li>
 * </ul>
 */
public interface ActionButtonListener {

    /**
     * Drawable resource used as the floating action button's icon.
     */
    @DrawableRes
    int getActionIcon();

    /**
     * Asks the parent to make the floating action button visible on the main page.
     */
    void showActionButton();

    /**
     * Asks the parent to remove the floating action button from view on the main page.
     */
    void hideActionButton();
}
