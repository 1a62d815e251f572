/*
 * Callback for a chosen tag, with its shelf name and book count.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

public interface OnTagSelected {
  void onTagSelected(ShelfModel.ShelfName selectedShelfName, String tag, int bookCount);
}
