/*
 * DELETE of one book from a library; the shelf it was on is its source shelf, so that shelf's
 * cached listing is invalidated.
 */
package com.amazon.kindle.restricted.webservices.grok;

public class DeleteLibraryBookRequest extends LibraryBookRequest {

    public DeleteLibraryBookRequest(String amazonId, String libraryId, String bookId, String shelf) {
        super(amazonId, libraryId, bookId);
        mSourceShelf = shelf;
    }

    @Override
    public String getHttpRequestMethod() {
        return "DELETE";
    }
}
