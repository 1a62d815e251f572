/*
 * Declares the callback for a see-more tap, with no arguments.
 */
package com.selvivo.kindle.ui.listeners;

public interface OnSeeMoreClickedListener {
    public void onSeeMoreClicked();
}
