/*
 * GET of one book by its id (the "$BOOKID" of "cmd.grok.getBook"), optionally with its description.
 */
package com.amazon.kindle.restricted.webservices.grok;

public class GetBookRequest extends BaseGetBookRequest {

    public GetBookRequest(String bookId) {
        this(bookId, false);
    }

    public GetBookRequest(String bookId, boolean descriptionNeeded) {
        super(bookId, descriptionNeeded);
    }

    public String getBookId() {
        return getIdentifier();
    }
}
