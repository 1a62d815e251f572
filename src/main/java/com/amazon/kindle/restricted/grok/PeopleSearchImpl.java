/*
 * Turns a people-search response body into a page of search relationships and a parallel array of
 * profile URIs for the collection base class. parseJSON uses the raw JSON when no resource string
 * is set, reads the next-page token, and builds one SearchRelationshipImpl and one profile URI per
 * entry of the relationships array, so both hold the same count and index order. Equality and hash
 * code depend only on the relationship list.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.PeopleSearch;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class PeopleSearchImpl extends AbstractGrokCollection
        implements PeopleSearch {

    /**
     * Holds SearchRelationshipImpl objects and stays null until parseJSON assigns it.
     */
    private List mSearchRelationships;

    public PeopleSearchImpl(GrokServiceRequest request,
            GrokServiceResponse response) throws GrokResourceException {

        super(request, response);
    }

    protected void parseJSON() throws GrokResourceException {

        if (mResources == null) {
            // If we were constructed from JSON
            if (mJSON != null) {
                mResources = mJSON;
            } else {
                // unexpected
                throw new GrokResourceException("null JSON", 1);
            }
        }

        // The body must be a JSON object that holds a relationships array, because both casts here
        // are unchecked.
        JSONObject json = (JSONObject) JSONValue.parse(mResources);

        Object token = json.get("next_page_token");
        // A missing token leaves mNextPageToken null, which marks the last page, and a token of
        // any other type is turned into a string.
        if (token != null) {
            mNextPageToken = token.toString();
        } else {
            mNextPageToken = null;
        }

        JSONArray searchResults = (JSONArray) json.get("relationships");

        // mSearchRelationships is filled in page order below, and equals and hashCode compare it.
        mSearchRelationships = new ArrayList(searchResults.size());
        // mURIs[i] pairs with mSearchRelationships.get(i), so three results give three
        // relationships and three URIs at indexes 0 to 2.
        mURIs = new String[searchResults.size()];

        for (int i = 0; i < searchResults.size(); i++) {
        	JSONObject searchResult = (JSONObject) searchResults.get(i);
        	SearchRelationshipImpl relationship = new SearchRelationshipImpl(searchResult);
        	mSearchRelationships.add(relationship);
        	String targetUri = relationship.getTarget();
        	// Every result's target is treated as a "goodreads" profile.
        	String profileUri = GrokResourceUtils.getProfileURI("goodreads", targetUri);
        	mURIs[i] = profileUri;
        }
    }

    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (!(o instanceof PeopleSearchImpl)) {
            return false;
        }

        PeopleSearchImpl s = (PeopleSearchImpl) o;
        // Two searches are equal when their relationship lists match element by element in order,
        // whatever their tokens or URIs.
        return mSearchRelationships.equals(s.mSearchRelationships);
    }

    public int hashCode() {

        return mSearchRelationships.hashCode();
    }
}
