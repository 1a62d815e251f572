/*
 * HEAD of an author's books: only the collection-size header is read, so headers are returned.
 */
package com.amazon.kindle.restricted.webservices.grok;

public class HeadAuthorBooksRequest extends GetAuthorsBooksRequest {

    public HeadAuthorBooksRequest(String authorId) {
        super(authorId);
        setReturnHeaders(true);
    }

    @Override
    public String getHttpRequestMethod() {
        return "HEAD";
    }
}
