/*
 * Two callbacks for a removal's outcome; ShelverActivity finishes with 300 on success and 400 on
 * failure.
 */
package com.selvivo.kindle.ui.activity.shelver;

public interface RemoveFromBooksListener {

    void onRemoveFromBooksSuccessful();

    void onRemoveFromBooksFailed();
}
