package com.selvivo.kindle.ui.listeners;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.content.catalog.Credit;

/**
 * This interface is implemented by the page that knows how to share a book
 */
public interface ShareBookListener {

    /**
     * Starts an intent for sharing to other apps with the book info, url and share image.
     * @param bookId The book to name
     * @param asin The asin of the book to link
     * @param title The title of the book to display to the user
     * @param credits Credits for this book
     * @param imageUri The url of the image to share
     */
    void onShareBookClicked(String bookId, String asin, LString title, Credit[] credits, String imageUri);
}
