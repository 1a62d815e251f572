/*
 * Declares the callback for a tap on suggestions, with no arguments.
 */
package com.selvivo.kindle.ui.listeners;

public interface SuggestionClickListener {
    public void onSuggestionClick();
}
