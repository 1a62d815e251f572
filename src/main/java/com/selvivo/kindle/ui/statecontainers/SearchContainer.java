/*
 * Holds one search result row, which is either a book with its shelf state or a raw search match.
 */
package com.selvivo.kindle.ui.statecontainers;

import com.amazon.kindle.grok.BookSearchMatch;

/**
 * Custom class to hold different search results (i.e. Books and BookSearchMatches)
 */
public class SearchContainer {
    private final BookSearchMatch bookSearchMatch;
    private final BookStateContainer bookStateContainer;

    /**
     * Each constructor fills exactly one field and sets the other to null, so callers tell the
     * kinds apart by which getter returns non-null.
     */
    public SearchContainer(BookStateContainer bookStateContainer) {
        this.bookStateContainer = bookStateContainer;
        this.bookSearchMatch = null;
    }

    public SearchContainer(BookSearchMatch bookSearchMatch) {
        this.bookSearchMatch = bookSearchMatch;
        this.bookStateContainer = null;
    }

    public BookStateContainer getBookStateContainer() {
        return bookStateContainer;
    }

    public BookSearchMatch getBookSearchMatch() {
        return bookSearchMatch;
    }
}
