/*
 * Collects the book URIs of a page by giving parseURIs the "books" array key and the "book_uri"
 * key read from each entry, and the URIs end up in the inherited collection fields.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.BookUris;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import java.sql.ResultSet;

/**
 * A page of book URIs, such as an author's books.
 */
public class BookUrisImpl extends AbstractGrokCollection implements BookUris {

    public BookUrisImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public BookUrisImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        parseURIs("books", "book_uri");
    }
}
