/*
 * Holds a book for the gallery together with its shelf title, whether to show that title, and a
 * star rating. The rating starts at 0 until setStarRating is called, and a rating of 0 hides the
 * stars in BookViewProvider.
 */
package com.selvivo.kindle.enhancedgallery;

import amazon.widget.compound.enhancedgallery.EnhancedGalleryItem;

import com.amazon.kindle.grok.Book;

public class BookWrapper implements EnhancedGalleryItem{
  private Book book;
  private int starRating;
  private String shelfTitle;
  private boolean showShelfTitle;

  public BookWrapper(Book book) {
    // Leaves the shelf title null, which BookViewProvider shows as want-to-read text.
    this(book, null);
  }

  public BookWrapper(Book book, String shelfTitle) {
    this.book = book;
    // The shelf label stays hidden unless setShowShelfTitle(true) is called.
    this.showShelfTitle = false;
    this.shelfTitle = shelfTitle;
  }

  public boolean isShowShelfTitle() {
    return showShelfTitle;
  }

  public void setShowShelfTitle(boolean showShelfTitle) {
    this.showShelfTitle = showShelfTitle;
  }

  public String getShelfTitle() {
    return shelfTitle;
  }

  public Book getBook() {
    return book;
  }

  public int getStarRating() {
    return starRating;
  }

  public void setStarRating(int starRating) {
    this.starRating = starRating;
  }
}
