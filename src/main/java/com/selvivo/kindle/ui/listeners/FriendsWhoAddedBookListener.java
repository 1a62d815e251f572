/*
 * Declares the callback a screen uses when the user taps the friends who added a book.
 */
package com.selvivo.kindle.ui.listeners;

import com.amazon.kindle.grok.Book;

public interface FriendsWhoAddedBookListener {

    /**
     * When a user clicks on the friends who added this book, this method should be called.
     */
    public void onFriendsWhoAddedBookClick(Book book);
}
