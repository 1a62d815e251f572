/*
 * A single shared, stateless FetchBooksResult; the private constructor keeps INSTANCE the only
 * one.
 */
package com.selvivo.kindle.ui.fragments.addprogressupdate;

public final class FetchBookSuccessWithNoBooks extends FetchBooksResult {
    public static final FetchBookSuccessWithNoBooks INSTANCE = new FetchBookSuccessWithNoBooks();

    private FetchBookSuccessWithNoBooks() {
        super();
    }
}
