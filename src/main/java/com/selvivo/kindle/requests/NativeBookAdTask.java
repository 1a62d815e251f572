package com.selvivo.kindle.requests;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookRequest;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;

/**
 * Task for loading GetLibrary request and fetch details of the book.
 */
public abstract class NativeBookAdTask extends KcaSingleTask {

    private final String bookId;

    public NativeBookAdTask(GetLibraryBookRequest getLibraryBookRequest, String bookId) {
        super(getLibraryBookRequest);
        this.bookId = bookId;
    }

    @Override
    public void onSuccess(KcaResponse response) {
        // A 404 on the library book means the book is not shelved; any other status counts as
        // shelved.
        if(response.getHttpStatusCode() == 404) {
            // The book is only fetched when it is not shelved, and the subclass decides when to
            // submit the task.
            GetBookRequest getBookRequest = new GetBookRequest(bookId, true);

            KcaSingleTask getBookTask = new KcaSingleTask(getBookRequest) {
                @Override
                public void onSuccess(KcaResponse response) {
                    Book book = (Book) response.getGrokResource();
                    onBookResponse(book);
                }

                @Override
                public boolean handleException(Exception exception) {
                    // Errors from the book fetch go to the outer task's callback and count as
                    // handled.
                    NativeBookAdTask.this.onException();
                    return true;
                }
            };
            onNotShelved(getBookTask);
        } else {
            onShelved();
        }
    }

    /**
     * Called with the fetched book
     *
     * @param book Book object
     */
    protected abstract void onBookResponse(Book book);

    /**
     * Submits the request for getting the book
     *
     * @param getBookTask GetBookRequest Task
     */
    protected abstract void onNotShelved(KcaSingleTask getBookTask);

    /**
     * In case GetBook request throws an exception
     */
    protected abstract void onException();

    /**
     * In case book is among documents in the library of a reader
     */
    protected abstract void onShelved();
}
