/*
 * Reads a page of list books through parseURIs with the "books" and "book_uri" keys, then wraps
 * each URI in a GRListBook in the same order.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GRListBooks;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the books on a book list, in list order.
 */
public class GRListBooksImpl extends AbstractGrokCollection implements GRListBooks {

    private List mBooks;

    public GRListBooksImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public GRListBooksImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        parseURIs("books", "book_uri");
        mBooks = new ArrayList();
        // mURIs.length is read directly, so parseURIs must have left mURIs as an array, which may
        // be empty. A null URI becomes a GRListBook with a null URI.
        for (int i = 0; i < mURIs.length; i++) {
            mBooks.add(new GRListBook(mURIs[i]));
        }
    }

    /**
     * Null until parseJSON has run.
     */
    public List getBooks() {
        return mBooks;
    }

    public static class GRListBook {

        private final String mURI;

        public GRListBook(String uri) {
            mURI = uri;
        }

        public String getURI() {
            return mURI;
        }
    }
}
