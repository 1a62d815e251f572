/*
 * Gallery model for book items held in one in-memory list that only grows. Items arrive only
 * through addItems, after which every registered client is told to refresh. hasMoreItems and
 * fetchMoreItems always return false, so the gallery never asks for more pages.
 */
package com.selvivo.kindle.enhancedgallery;

import amazon.widget.compound.enhancedgallery.EnhancedGalleryAppendableModel;
import amazon.widget.compound.enhancedgallery.EnhancedGalleryModel;

import java.util.ArrayList;
import java.util.List;

public class BookshelfGalleryModel implements EnhancedGalleryAppendableModel<BookWrapper>{

  private final List<BookWrapper> books = new ArrayList<>();
  private final List<EnhancedGalleryModel.Client<BookWrapper>> clients = new ArrayList<>();

  /**
   * Appends in iteration order and then notifies each client once per call, even when items is
   * empty; a null argument throws from the for-each loop.
   */
  public void addItems(Iterable<BookWrapper> items){
    for (BookWrapper book : items) {
      books.add(book);
    }

    for (EnhancedGalleryModel.Client<BookWrapper> client : clients) {
      client.onItemsAdded();
    }
  }

  @Override
  public void addClient(EnhancedGalleryModel.Client<BookWrapper> client) {
      clients.add(client);
  }

  @Override
  public void removeClient(EnhancedGalleryModel.Client<BookWrapper> client) {
    clients.remove(client);
  }

  /**
   * Focus changes are ignored because every item is already held in memory.
   */
  @Override
  public void moveFocusWindow(int front) {
    //do nothing
  }

  @Override
  public int getItemCount() {
    return books.size();
  }

  @Override
  public boolean hasMoreItems() {
    return false;
  }

  /**
   * An index outside 0 to getItemCount() - 1 throws IndexOutOfBoundsException from the list.
   */
  @Override
  public BookWrapper getItem(int position) {
    return books.get(position);
  }

  @Override
  public boolean fetchMoreItems() {
    return false;
  }
}
