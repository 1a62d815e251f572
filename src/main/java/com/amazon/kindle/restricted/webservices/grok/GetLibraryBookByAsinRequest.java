/*
 * GET of one book of a customer's library by ASIN, a kind of GetLibraryBookRequest: the Amazon
 * customer id is also the library id ("$LIBRARYID") and the ASIN is the book id ("$BOOKID") of
 * "cmd.grok.libraryBookByAsin".
 */
package com.amazon.kindle.restricted.webservices.grok;

public class GetLibraryBookByAsinRequest extends GetLibraryBookRequest {

    private static final String URL_KEY = "cmd.grok.libraryBookByAsin";

    private final String mAmazonId;

    public GetLibraryBookByAsinRequest(String amazonId, String asin) {
        super(amazonId, asin);
        mAmazonId = amazonId;
    }

    /** GetLibraryBookRequest passes no Amazon id; the purchases key of the dependencies needs it. */
    @Override
    public String getAmazonId() {
        return mAmazonId;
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
