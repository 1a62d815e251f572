/*
 * PUT request that sends a library book's JSON as the body, addressed by the id parsed from the
 * book's URI. It records the book's destination shelf and, optionally, its previous shelf in
 * inherited fields. A non-empty reference token travels as a request header.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.LibraryBook;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link GrokServiceRequest} for adding or mapping a Kindle library BOOK to a
 * KCA SHELF resource.
 * 
 */
public class PutLibraryBookRequest extends LibraryBookRequest
{

    private String refToken;

    /**
     * Constructs a new LibraryBookRequest object for a PUT request of the
     * given library book.
     * 
     * @param profileType
     *            The type of profile
     * @param profileId
     *            The ID of the profile
     * @param libraryBook
     *            The BOOK item being added to KCA
     * @param oldShelfName
     *            The shelfName where the book is originally sitting, if applicable
     * @param refToken
     *            The client ref token to be put in http header in request
     */
    public PutLibraryBookRequest(String profileType, String profileId, LibraryBook libraryBook, String oldShelfName,
            String refToken)
    {
        // libraryBook must not be null, because its URI is read here before anything else and a
        // null book throws NullPointerException.
        super(profileType, profileId, GrokResourceUtils.parseIdFromURI(libraryBook.getBookURI()));
        this.setJsonRequestBody(libraryBook.getJSON());

        // mDestinationShelf and mSourceShelf are inherited. mSourceShelf is left as the superclass
        // set it when oldShelfName is null.
        this.mDestinationShelf = libraryBook.getShelfName();

        if (oldShelfName != null)
        {
            this.mSourceShelf = oldShelfName;
        }

        this.refToken = refToken;
    }

    @Override
    public Map getHeaders()
    {
        // Builds a fresh map on every call. A null or empty token yields an empty map rather than
        // null.
        Map headers = new HashMap();

        // add client ref token to request header, if it's available.
        if (refToken != null && refToken.length() > 0)
        {
            headers.put("x-kca-book-reftoken", refToken);
        }

        return headers;
    }

    @Override
    public String getHttpRequestMethod()
    {
        return "PUT";
    }

}
