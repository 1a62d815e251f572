/*
 * Callbacks for choosing one shelf by name and toggling a named tag.
 */
package com.selvivo.kindle.ui.activity.shelver;

public interface ShelvingAdapterListener {
    void onShelfSelected(String shelfName);

    void onTagSelected(String tagName, boolean selected);
}
