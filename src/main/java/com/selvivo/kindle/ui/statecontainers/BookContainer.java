package com.selvivo.kindle.ui.statecontainers;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.SimpleBook;

/**
 * A view state container for a book.
 *
 */
public class BookContainer {

    private SimpleBook simpleBook;
    private Book book;

    /**
     * Create a container with a Book
     * @param book a Book
     */
    public BookContainer(Book book) {
        this.book = book;
    }

    /**
     * If book is null and simpleBook was never set, this throws NullPointerException.
     */
    public String getThumbnailURL() {
        return (book != null ? book : simpleBook).getThumbnailURL();
    }

    /**
     * Prefers simpleBook when it is set, otherwise returns book.
     */
    public GrokResource getResource() {
        return simpleBook != null ? simpleBook : book;
    }
}
