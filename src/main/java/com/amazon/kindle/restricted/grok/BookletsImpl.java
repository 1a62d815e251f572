/*
 * Turns a paged JSON list of books into Booklet objects and exposes them read-only. The parseJSON
 * override parses the mJSON text held by the base class and hands the root object to parse. parse
 * builds one BookletImpl per element of the "books" array, records each booklet's URI in mURIs at
 * the same index, and keeps the next and previous page tokens as strings. BookletImpl can also be
 * built straight from a Book, copying its fields without any JSON.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.content.catalog.Credit;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.Booklets;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class BookletsImpl extends AbstractGrokCollection implements Booklets
{

    // our data
    private List<Booklet> mBooklets;

    public BookletsImpl( GrokServiceRequest request, GrokServiceResponse response ) throws GrokResourceException
    {
        super( request, response );
    }

    public BookletsImpl( ResultSet resultSet ) throws GrokResourceException
    {
        super( resultSet );
    }

    @Override
    protected void parseJSON() throws GrokResourceException
    {
        // json-simple's JSONValue.parse returns null for text it can't parse, which parse then
        // reports; a root that is not an object fails this cast with ClassCastException.
        Object jsonObj = JSONValue.parse( mJSON );
        parse( (JSONObject) jsonObj );
    }

    private void parse( JSONObject jsonObj ) throws GrokResourceException
    {
        // A null root, from empty or unparseable text, becomes a GrokResourceException with code 1
        // instead of a NullPointerException further down.
        if ( jsonObj == null ) throw new GrokResourceException( "null JSON", 1 );

        // loop through and process books
        //
        JSONArray jsonBooks = (JSONArray) jsonObj.get( "books" );
        // Both containers are sized from the array, so mURIs is exactly as long as the list of
        // books; if the "books" key is absent, jsonBooks is null and this line throws
        // NullPointerException.
        mBooklets = new ArrayList<Booklet>( jsonBooks.size() );
        mURIs = new String[jsonBooks.size()];
        // mCount doubles as the write index into mURIs, so after the loop it equals the number of
        // books; three elements fill mURIs[0] to mURIs[2] and leave mCount at 3.
        mCount = 0;
        for ( Object jsonBook : jsonBooks ) {
            // Each element must be a JSON object and is parsed on its own; an exception from any
            // one element aborts the whole page.
            BookletImpl book = new BookletImpl( (JSONObject) jsonBook );
            mBooklets.add( book );
            // The URI comes from the element's "book_uri" field, keeping mURIs aligned index by
            // index with mBooklets.
            mURIs[mCount++] = book.getURI();
        }

        // pull out next/prev pageTokens so we can go get more data
        //
        Long nextToken = (Long) jsonObj.get( "next_page_token" );
        // json-simple decodes JSON integers as Long, so the token is cast to Long and kept as a
        // decimal string, e.g. 42 becomes "42"; a missing key leaves the token null.
        mNextPageToken = nextToken != null ? String.valueOf( nextToken ) : null;
        Long prevToken = (Long) jsonObj.get( "previous_page_token" );
        mPrevPageToken = prevToken != null ? String.valueOf( prevToken ) : null;
    }

    @Override
    public GrokResource getMutable()
    {
        // This collection has no mutable form, so it always returns null.
        return null;
    }

    public List<Booklet> getBooklets()
    {
        // Callers get a read-only view over the current list; a later parse assigns a new list,
        // and a view taken earlier still shows the old one.
        return Collections.unmodifiableList( mBooklets );
    }

    /**
     * One booklet, built either from a single element of a "books" array or by copying fields from
     * a full Book.
     */
    public static class BookletImpl extends AbstractGrokResource implements Booklet
    {

        // our data
        private LString mTitle;
        private String mCoverUrl;
        private String mKindleAsin;
        private List<LString> mAuthors;

        public BookletImpl( JSONObject jsonObj ) throws GrokResourceException
        {
            // The element is serialized into this booklet's own mJSON and then parsed back from
            // that text, so the booklet keeps its JSON separately from the collection's.
            mJSON = jsonObj.toJSONString();
            parseJSON();
        }

        /**
         * Copies only the fields a Booklet exposes; this path sets no mJSON and never calls
         * validate.
         */
        public BookletImpl( Book book )
        {
            // copy over fields we use
            mTitle = book.getTitle();
            mCoverUrl = book.getThumbnailURL();
            mKindleAsin = book.getASIN();
            // Each credit contributes its name as one author, in credit order; getCredits is
            // called twice, once to size the list and once to loop over it.
            mAuthors = new ArrayList<LString>( book.getCredits().length );
            for ( Credit credit : book.getCredits() ) {
                mAuthors.add( credit.getName() );
            }

            // don't forget to cache this!
            mURI = book.getURI();
        }

        @Override
        protected void parseJSON() throws GrokResourceException
        {
            // Same parse-then-cast path as the collection: unparseable text gives null, which
            // parse receives as jsonObj.
            Object jsonObj = JSONValue.parse( mJSON );
            parse( (JSONObject) jsonObj );
        }

        @Override
        public GrokResource getMutable()
        {
            // Booklets have no mutable form, so this always returns null.
            return null;
        }

        private void parse( JSONObject jsonObj ) throws GrokResourceException
        {
            // grab the main fields
            //
            JSONObject jsonTitle = (JSONObject) jsonObj.get( "title" );
            mTitle = GrokResourceUtils.parseLString( jsonTitle );

            JSONArray jsonAuthors = (JSONArray) jsonObj.get( "author_names" );
            // Without an "author_names" key mAuthors keeps its current value, which is null on a
            // booklet built from JSON, and it is passed to validate as null.
            if ( jsonAuthors != null ) {
                mAuthors = new ArrayList<LString>( jsonAuthors.size() );
                for ( Object jsonAuthor : jsonAuthors ) {
                    // Every author element must be a JSON object, since it is cast before being
                    // turned into an LString.
                    mAuthors.add( GrokResourceUtils.parseLString( (JSONObject) jsonAuthor ) );
                }
            }
            // The cover URL, book URI and ASIN are read as plain strings and are null when their
            // keys are absent.
            mCoverUrl = (String) jsonObj.get( "cover_url" );
            mURI = (String) jsonObj.get( "book_uri" );
            // The ASIN is not among the values given to validate below, so a booklet can be built
            // without one, and getASIN then returns null.
            mKindleAsin = (String) jsonObj.get( "kindle_asin" );

            // Make sure we find all the fields we need
            //
            validate( new Object[] { mTitle, mAuthors, mCoverUrl, mURI } );
        }

        @Override
        public LString getTitle()
        {
            return mTitle;
        }

        @Override
        public List<LString> getAuthors()
        {
            // Callers receive a read-only view, so they cannot add or remove authors.
            return Collections.unmodifiableList( mAuthors );
        }

        @Override
        public String getThumbnailURL()
        {
            return mCoverUrl;
        }

        @Override
        public String getASIN()
        {
            return mKindleAsin;
        }

    }

}
