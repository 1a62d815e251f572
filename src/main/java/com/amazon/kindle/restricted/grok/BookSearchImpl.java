/*
 * Models one page of book search results, on top of the shared collection base. parseJSON reads
 * the raw JSON to fill the result URIs from "docs" and the total hit count from "num_found", and
 * computes a next-page token from the page's start index. parseResults re-reads the cached
 * resources strictly and wraps each doc in a BookSearchMatchImpl. The request constructor records
 * the page's start position as the paging token.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.BookSearch;
import com.amazon.kindle.grok.BookSearchMatch;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GetBookSearchRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.ParseException;

public class BookSearchImpl extends AbstractGrokCollection implements BookSearch {
    /**
     * Stays 0 until parseJSON finds a JSON object, including on instances that were never parsed.
     */
    private long numTotalResults;

    public BookSearchImpl(final GrokServiceRequest request, final GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
        
        // Applied only after the super constructor returns, and only for a GetBookSearchRequest;
        // the token is the start index in text form.
        if (request instanceof GetBookSearchRequest) {
            GetBookSearchRequest bookSearchRequest = (GetBookSearchRequest) request;
            mToken = bookSearchRequest.getStart().toString();
            mType = "booksearch";
        }
    }
    
    public BookSearchImpl( ResultSet resultSet ) throws GrokResourceException {
        super(resultSet);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        // Reset so the next-page arithmetic below counts only the docs from this parse.
        mCount = 0;
        if ( mResources == null ) {
            // With no cache yet, the raw JSON becomes the cached resources that parseResults reads
            // later.
            if( mJSON == null )
                return; // no resources were cached
            else
                mResources = mJSON;
        }

        JSONObject json = (JSONObject) JSONValue.parse(mJSON);
        if (json != null) {
            // The value is unboxed at once, so the response must carry num_found as an integer.
            this.numTotalResults = (Long) json.get("num_found");
            
            JSONArray ar = (JSONArray) json.get("docs");
            if (ar != null) {
                mURIs = new String[ar.size()];
                Iterator it = ar.iterator();
                while (it.hasNext()) {
                    JSONObject obj = (JSONObject) it.next();
                    // A null doc gives a null URI but still counts toward mCount.
                    mURIs[mCount++] = getBookUri(obj);
                }
            }

            // the 'next page' token is the start index of this page plus the number of entries received
            Long last = (Long) json.get("start");
            // For example, start 20 with 10 docs gives token "30"; an empty page gives a token
            // equal to start, which points at the same position.
            long nextPageIdx = last.longValue() + mCount;
            mNextPageToken = String.valueOf(nextPageIdx);
        }
    }

    private String getBookUri(JSONObject obj) {
        return obj == null ? null : (String) obj.get("uri");
    }

    @Override
    public GrokResource getMutable() {
        // No mutable view is offered for search results.
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<BookSearchMatch> parseResults() throws GrokResourceException {
        final String jsonString = getResources();

        Object bookSearchJsonValue;
        final List<BookSearchMatch> results;
        try {
            bookSearchJsonValue = JSONValue.parseWithException(jsonString);
        } catch (ParseException e) {
            // A strict parse: unlike parseJSON, malformed JSON here raises an error, and every
            // failure in this method uses code 1.
            throw new GrokResourceException("Failed parsing json from API response for BookSearch collections", 1);
        }

        // search results should be contained in a map
        if (!(bookSearchJsonValue instanceof JSONObject)) {
            throw new GrokResourceException("API response for BookSearch collections should contain a valid json object", 1);
        }

        final JSONObject bookSearchCollectionJsonObject = (JSONObject) bookSearchJsonValue;
        final Object bookListJsonValue = bookSearchCollectionJsonObject.get("docs");
        if (!(bookListJsonValue instanceof JSONArray)) {
            throw new GrokResourceException("BookSearch list in API response for BookSearch should be a json array", 1);
        }

        final JSONArray bookList = (JSONArray) bookListJsonValue;
        if (bookList.isEmpty()) {
            // An empty docs array yields the shared immutable empty list.
            results = Collections.emptyList();
        } else {
            // all entries in the list of resultMatches should be json-objects representing single resultMatches items  
            results = new ArrayList<BookSearchMatch>(bookList.size());
            for (final Object next : bookList) {
                if (!(next instanceof JSONObject)) {
                    throw new GrokResourceException("single book in API response for BookSearch collections should be a valid json object", 1);
                }
                // Each doc is parsed on its own, separately from the URI list that parseJSON
                // builds.
                results.add(new BookSearchMatchImpl((JSONObject) next));
            }
        }

        return results;
    }

    @Override
    public long getNumTotalResults() {
        return numTotalResults;
    }

}
