/*
 * Holds the inputs of a review being written: the review text, the book, its library entry and a
 * spoiler flag. The constructor also builds a BookStateContainer from the same book and library
 * book, so callers that need book-row state get it from getBookStateContainer.
 */
package com.selvivo.kindle.ui.statecontainers;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.LibraryBook;

public class WriteReviewStateContainer {
	private final Book book;
	private final LibraryBook libraryBook;
	private final String review;
	private final boolean isSpoiler;
	private BookStateContainer bookStateContainer;

	public WriteReviewStateContainer(String review,
                                     Book book,
                                     LibraryBook libraryBook,
                                     String latestRefForResource,
                                     boolean isSpoiler) {
		this.review = review;
		this.book = book;
		this.libraryBook = libraryBook;
		this.isSpoiler = isSpoiler;
		// The third BookStateContainer argument is passed as null here, and latestRefForResource
		// is used only for this call and is not kept as a field.
		bookStateContainer = new BookStateContainer(book, libraryBook, null, latestRefForResource);
	}

	public Book getBook() {
		return book;
	}

	public BookStateContainer getBookStateContainer() {
		return bookStateContainer;
	}

	public LibraryBook getLibraryBook() {
		return libraryBook;
	}

	public String getReview() {
		return review;
	}

    public boolean isSpoiler() {
        return isSpoiler;
    }
}
