/*
 * Callback that receives the position of a book chosen in a list.
 */
package com.selvivo.kindle.adapters;

public interface BookSelectionHandler {
    void onBookSelectedAtPosition(int position);
}
