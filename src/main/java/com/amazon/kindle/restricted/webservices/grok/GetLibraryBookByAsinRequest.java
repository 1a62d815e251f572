/*
 * GET of one book of a customer's library by ASIN: the Amazon customer id is also the library id
 * ("$LIBRARYID") and the ASIN is the book id ("$BOOKID") of "cmd.grok.libraryBookByAsin".
 */
package com.amazon.kindle.restricted.webservices.grok;

public class GetLibraryBookByAsinRequest extends LibraryBookRequest {

    private static final String URL_KEY = "cmd.grok.libraryBookByAsin";

    public GetLibraryBookByAsinRequest(String amazonId, String asin) {
        super(amazonId, amazonId, asin);
    }

    @Override
    public String getURLKey() {
        return URL_KEY;
    }

    @Override
    public String getHttpRequestMethod() {
        return "GET";
    }
}
