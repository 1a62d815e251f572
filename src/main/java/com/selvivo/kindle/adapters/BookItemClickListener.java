package com.selvivo.kindle.adapters;

/**
 * Interface for listeners of book item clicks
 */
public interface BookItemClickListener {
    /**
     * Called when a book is selected.
     *
     * @param keyValue the item that was selected.
     * @param bookResourceJson serialized version of the grok resource
     */
    void onBookClicked(String keyValue, String bookResourceJson);
}
