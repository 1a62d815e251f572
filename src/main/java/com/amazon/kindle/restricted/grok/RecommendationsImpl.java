/*
 * Builds a read-only list of book recommendations from a JSON object whose "recommendations" array
 * holds one object per recommendation. parseJSON parses the text in mJSON and hands the object to
 * parse, which builds each RecommendationImpl, records its book URI in the inherited mURIs array,
 * and turns the numeric paging tokens into strings. Each RecommendationImpl goes through the same
 * path on its own: it serializes its object back to text, parses it, and wraps its "book" object
 * as a SimpleBook.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.Recommendations;
import com.amazon.kindle.grok.SimpleBook;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Implementation of the {@code Recommendations} interface.
 */
public class RecommendationsImpl extends AbstractGrokCollection implements Recommendations {
    private static final String JSON_FIELD_NEXT_PAGE_TOKEN = "next_page_token";
    private static final String JSON_FIELD_PREV_PAGE_TOKEN = "previous_page_token";
    private static final String JSON_FIELD_RECOMMENDATIONS = "recommendations";

    private static final String JSON_FIELD_BOOK = "book";

    /**
     * Filled by parse in array order and exposed only through getRecommendations.
     */
    private List mRecommendations;

    public RecommendationsImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public RecommendationsImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    protected void parseJSON() throws GrokResourceException {
        // The parsed value must be a JSON object; any other top-level value fails this cast with
        // ClassCastException.
        parse((JSONObject) JSONValue.parse(mJSON));
    }

    private void parse(JSONObject result) throws GrokResourceException {
        // JSONValue.parse yields null for the literal "null", so such input is rejected here with
        // error code 1 before any field is touched.
        if (result == null) {
            throw new GrokResourceException("null JSON", 1);
        }
        JSONArray recommendations = (JSONArray) result.get(JSON_FIELD_RECOMMENDATIONS);

        // The list and mURIs are sized to the array, and mCount restarts at 0, so after the loop
        // mURIs[i] is the book URI of the i-th recommendation and mCount equals the array length,
        // e.g. 3 entries give mCount 3.
        mRecommendations = new ArrayList(recommendations.size());
        mURIs = new String[recommendations.size()];
        mCount = 0;
        RecommendationImpl recommendation;
        for (Object r : recommendations) {
            // Each element must be a JSON object; a GrokResourceException from one recommendation
            // aborts the whole parse.
            recommendation = new RecommendationImpl((JSONObject) r);
            mRecommendations.add(recommendation);
            mURIs[mCount++] = recommendation.getSimpleBook().getURI();
        }

        // Tokens arrive as JSON numbers and are kept as decimal strings, e.g. 42 becomes "42"; an
        // absent token stays null.
        Long token = (Long) result.get(JSON_FIELD_NEXT_PAGE_TOKEN);
        mNextPageToken = token != null ? String.valueOf(token) : null;
        token = (Long) result.get(JSON_FIELD_PREV_PAGE_TOKEN);
        mPrevPageToken = token != null ? String.valueOf(token) : null;
    }

    /**
     * Get this collection of recommendations.
     *
     * @return unmodifiable, never null, objects of type Recommendations.Recommendation
     * @see com.amazon.kindle.grok.Recommendations.Recommendation
     * @see java.util.Collections#unmodifiableList(java.util.List)
     * @see java.util.List
     */
    public List getRecommendations() {
        // Callers get a read-only view; writes through it throw UnsupportedOperationException.
        return Collections.unmodifiableList(mRecommendations);
    }

    /** Inner implementation of the {@code Recommendations.Recommendation} interface. */
    public static class RecommendationImpl extends AbstractGrokResource implements Recommendations.Recommendation {
        private SimpleBook mSimpleBook;

        public RecommendationImpl(JSONObject root) throws GrokResourceException {
            super();
            // The object is turned back into text so that parseJSON can work from mJSON as the
            // other resources do.
            mJSON = root.toJSONString();
            parseJSON();
        }

        protected void parseJSON() throws GrokResourceException {
            parse((JSONObject) JSONValue.parse(mJSON));
        }

        private void parse(JSONObject result) throws GrokResourceException {
            JSONObject bookJson = (JSONObject) result.get(JSON_FIELD_BOOK);
            // The "book" object is wrapped as a SimpleBook and then passed to validate, whose
            // exception escapes the constructor.
            mSimpleBook = new SimpleBooksImpl.SimpleBookImpl(bookJson);
            validate(mSimpleBook);
        }

        public SimpleBook getSimpleBook() {
            return mSimpleBook;
        }

    }
}
