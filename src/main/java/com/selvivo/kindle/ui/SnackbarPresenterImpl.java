/*
 * Shows snackbars anchored to the view given at construction, in three forms: a long plain
 * message, a message with a Dismiss action, and a message with a caller-supplied action and
 * length.
 */
package com.selvivo.kindle.ui;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.selvivo.kindle.R;
import com.selvivo.kindle.utils.UiUtils;

/**
 * SnackbarPresenter that shows its snackbars on a given view.
 */
public class SnackbarPresenterImpl implements SnackbarPresenter {
    private final View view;

    public SnackbarPresenterImpl(View view) {
        this.view = view;
    }

    @Override
    public void showSnackbar(String message) {
        UiUtils.showSnackBar(view, message, Snackbar.LENGTH_LONG);
    }

    @Override
    public void showSnackbarWithDismissWidget(String message, boolean shouldShowForever, int length) {
        // shouldShowForever overrides length with LENGTH_INDEFINITE; the snackbar is kept in a
        // final local so that the Dismiss action's lambda can close this same snackbar.
        final Snackbar snackbar = Snackbar.make(view, message, shouldShowForever ? Snackbar.LENGTH_INDEFINITE : length);
        snackbar.setAction(R.string.dismiss, v -> snackbar.dismiss()).show();
    }

    @Override
    public void showSnackbarWithAction(String message, String text, View.OnClickListener listener, int length) {
        Snackbar.make(view, message, length).setAction(text, listener).show();
    }
}
