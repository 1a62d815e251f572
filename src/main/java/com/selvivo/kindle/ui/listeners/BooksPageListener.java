package com.selvivo.kindle.ui.listeners;

import com.selvivo.kindle.adapters.BookshelfAdapter;

/**
 * An interface for user navigation to the Books Page.
 * Used by fragments to request the Activity
 * to move a user to the Books Page.
 */
public interface BooksPageListener {

    /**
     * Move user over to the Books Page viewing the user with the given id.
     */
    void onGotoBooksPage(String userId, boolean shouldAddToBackStack);

    /**
     * Move to the Books Page viewing the user with the given id to the given shelf.
     */
    void onGotoBooksPage(String userId, boolean shouldAddToBackStack, String shelf);

    /**
     * Move to the Books Page of the given kind for the user (or author) with the given URI.
     */
    default void onGotoBooksPage(String uri, BookshelfAdapter.BookListType type) {
        onGotoBooksPage(uri, type == BookshelfAdapter.BookListType.BookListTypeMyShelves);
    }
}
