package com.selvivo.kindle.ui;

import android.view.View;

/**
 * Allows activities to present custom snackbars.
 */
public interface SnackbarPresenter {

    /**
     * Show a snackbar
     * @param message the message to show in the snackbar
     */
    public void showSnackbar(String message);

    /**
     * Show a snackbar with a dismiss widget
     * @param message the message to show in the snackbar
     * @param shouldShowForever if True, this bar would show forever until user dismiss it
     * @param length the length of time the snackbar is shown
     */
    public void showSnackbarWithDismissWidget(String message, boolean shouldShowForever, int length);

    /**
     * Show a snackbar with specific action
     * @param message the message to show in the snackbar
     * @param text the text to use for the action
     * @param listener the listener for the action
     * @param length the length of time the snackbar is shown
     */
    public void showSnackbarWithAction(String message, String text, View.OnClickListener listener, int length);
}
