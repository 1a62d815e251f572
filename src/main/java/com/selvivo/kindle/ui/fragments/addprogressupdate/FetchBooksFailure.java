/*
 * The one shared FetchBooksResult instance; the private constructor prevents any other.
 */
package com.selvivo.kindle.ui.fragments.addprogressupdate;

public final class FetchBooksFailure extends FetchBooksResult {
    public static final FetchBooksFailure INSTANCE = new FetchBooksFailure();

    private FetchBooksFailure() {
        super();
    }
}
