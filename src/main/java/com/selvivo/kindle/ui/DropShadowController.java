package com.selvivo.kindle.ui;

/**
 * Lets a child ask its container to show or hide a drop shadow.
 */
public interface DropShadowController {
    /** Shows the drop shadow */
    void showDropShadow();
    
    /** Hides the drop shadow */
    void hideDropShadow();
}
