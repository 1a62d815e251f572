package com.selvivo.kindle.ui.sections;

/**
 * Declares one callback, onBecameVisible, taking no arguments and returning nothing.
 */
public interface VisibilityTracker {
    void onBecameVisible();
}
