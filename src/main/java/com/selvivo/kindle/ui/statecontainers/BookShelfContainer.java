/*
 * Wraps a book with its shelf entry and a reference token, copying the user's rating and review
 * from that entry once, when constructed. The rating can then change locally, while shelf name
 * calls return fixed values.
 */
package com.selvivo.kindle.ui.statecontainers;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.BooksOnShelfLegacy;

/**
 * Container for a book on a shelf, with an additional book review at times.
 *
 */
public class BookShelfContainer implements WtrContainer {
    private Book book;
    private BooksOnShelfLegacy.BookOnShelfLegacy bookOnShelfLegacy;
    private String refToken;
    private int rating;
    private String review;

    /**
     * The shelf entry must be non-null, because its rating and review are read here.
     */
    public BookShelfContainer(Book book, BooksOnShelfLegacy.BookOnShelfLegacy bookOnShelfLegacy, String refToken) {
        this.book = book;
        this.bookOnShelfLegacy = bookOnShelfLegacy;
        this.rating = bookOnShelfLegacy.getUserRating();
        this.refToken = refToken;
        this.review = bookOnShelfLegacy.getReview();
    }

    public Book getBook() {
        return book;
    }
    public BooksOnShelfLegacy.BookOnShelfLegacy getBooksOnShelfLegacy() {
        return bookOnShelfLegacy;
    }
    public String getRefToken() {
        return refToken;
    }

    public String getReview() {
        return review;
    }

    public String getShelfName() {
        return null;
    }

    public int getShelfNameId() {
        return 0;
    }

    public int getUserRating() {
        return rating;
    }

    public void setShelfName(String shelfName) {
        //noop
    }

    /**
     * Updates only this container's field; the shelf entry itself is not written to.
     */
    public void setUserRating(int rating) {
        this.rating = rating;
    }
}
