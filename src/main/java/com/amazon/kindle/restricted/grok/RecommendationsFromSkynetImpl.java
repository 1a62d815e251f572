/*
 * Turns a paged JSON list of recommendations into RecommendationImpl objects, each holding one
 * Booklet for the recommended book. The parseJSON override parses the mJSON text held by the base
 * class, and parse walks the "recommendations" array, filling the list and recording each
 * recommended book's URI in mURIs at the matching index. It then keeps the next and previous page
 * tokens as strings. Parsing and validating the book itself is delegated to
 * BookletsImpl.BookletImpl, so a book inside a recommendation meets the same rules as one in a
 * plain booklet list.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.Booklets;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.RecommendationsFromSkynet;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class RecommendationsFromSkynetImpl extends AbstractGrokCollection implements RecommendationsFromSkynet
{

    // our data
    private List<Recommendation> mRecommendations;

    public RecommendationsFromSkynetImpl( GrokServiceRequest request, GrokServiceResponse response ) throws GrokResourceException
    {
        super( request, response );
    }

    public RecommendationsFromSkynetImpl( ResultSet resultSet ) throws GrokResourceException
    {
        super( resultSet );
    }

    @Override
    protected void parseJSON() throws GrokResourceException
    {
        // Unparseable text makes JSONValue.parse return null, which parse reports; a root that is
        // not an object fails this cast.
        Object jsonObj = JSONValue.parse( mJSON );
        parse( (JSONObject) jsonObj );
    }

    private void parse( JSONObject jsonObj ) throws GrokResourceException
    {
        // A null root is reported with code 1, the same way BookletsImpl reports it.
        if ( jsonObj == null ) throw new GrokResourceException( "null JSON", 1 );

        // loop through and process recommendations
        //
        JSONArray jsonBooks = (JSONArray) jsonObj.get( "recommendations" );
        // If the "recommendations" key is absent, jsonBooks is null and this line throws
        // NullPointerException.
        mRecommendations = new ArrayList<Recommendation>( jsonBooks.size() );
        mURIs = new String[jsonBooks.size()];
        // mCount is the write index into mURIs and ends equal to the number of recommendations.
        mCount = 0;
        for ( Object jsonBook : jsonBooks ) {
            // Each element must be a JSON object; an exception from any one element aborts the
            // whole page.
            RecommendationImpl book = new RecommendationImpl( (JSONObject) jsonBook );
            mRecommendations.add( book );
            // The collection's URIs are those of the recommended books, since RecommendationImpl
            // never sets a URI of its own.
            mURIs[mCount++] = book.getBooklet().getURI();
        }

        // pull out next/prev pageTokens so we can go get more data
        //
        Long nextToken = (Long) jsonObj.get( "next_page_token" );
        // A JSON integer token arrives as Long and is kept as a decimal string, e.g. 17 becomes
        // "17"; an absent key gives null.
        mNextPageToken = nextToken != null ? String.valueOf( nextToken ) : null;
        Long prevToken = (Long) jsonObj.get( "previous_page_token" );
        mPrevPageToken = prevToken != null ? String.valueOf( prevToken ) : null;
    }

    public List<Recommendation> getRecommendations()
    {
        // Read-only view over the list built by the latest parse.
        return Collections.unmodifiableList( mRecommendations );
    }

    @Override
    public GrokResource getMutable()
    {
        // This collection has no mutable form, so it always returns null.
        return null;
    }

    /**
     * One recommendation, parsed from its own serialized JSON; only the nested "book" object is
     * read.
     */
    public static class RecommendationImpl extends AbstractGrokResource implements Recommendation
    {

        // our data
        private Booklets.Booklet mBooklet;

        public RecommendationImpl( JSONObject jsonObj ) throws GrokResourceException
        {
            // The element is serialized into this object's own mJSON and parsed back from that
            // text.
            mJSON = jsonObj.toJSONString();
            parseJSON();
        }

        @Override
        protected void parseJSON() throws GrokResourceException
        {
            Object jsonObj = JSONValue.parse( mJSON );
            parse( (JSONObject) jsonObj );
        }

        @Override
        public GrokResource getMutable()
        {
            return null;
        }

        private void parse( JSONObject jsonObj ) throws GrokResourceException
        {
            // grab the recommended book
            //
            JSONObject jsBooklet = (JSONObject) jsonObj.get( "book" );
            // If the "book" key is absent, null reaches the BookletImpl constructor, whose call to
            // toJSONString then throws NullPointerException.
            mBooklet = new BookletsImpl.BookletImpl( jsBooklet );

            // Make sure we find all the fields we need
            //
            validate( new Object[] { mBooklet } );
        }

        public Booklets.Booklet getBooklet()
        {
            // Returns the booklet built by parse.
            return mBooklet;
        }

    }

}
