/*
 * Callback receiving the new soft-keyboard visibility each time it changes.
 */
package com.selvivo.util;

public interface OnKeyboardVisibilityListener {

    void onVisibilityChanged(boolean visible);
}
