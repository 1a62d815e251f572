/*
 * GET of one book by its Amazon ASIN, which fills "$BOOKID" of "cmd.grok.getBookByAsin".
 */
package com.amazon.kindle.restricted.webservices.grok;

public class GetBookByAsinRequest extends BaseGetBookRequest {

    private static final String URL_KEY = "cmd.grok.getBookByAsin";

    public GetBookByAsinRequest(String asin) {
        this(asin, false);
    }

    public GetBookByAsinRequest(String asin, boolean descriptionNeeded) {
        super(asin, descriptionNeeded);
    }

    public String getBookAsin() {
        return getIdentifier();
    }

    @Override
    public String getURLKey() {
        return URL_KEY;
    }
}
