/*
 * Represents one page of a book's progress updates for a profile. When the request is a
 * GetBookProgressUpdatesRequest, the constructor derives the owner profile URI, the start-after
 * token and a collection type tied to the book id. parseJSON then checks that the response is an
 * object holding a page array, wraps each element as a MutableProgressUpdateImpl and records its
 * update URI in mURIs at the same index. After a successful parse, mCount equals the number of
 * entries parsed.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.ProgressUpdates;
import com.amazon.kindle.restricted.webservices.grok.GetBookProgressUpdatesRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.ParseException;

public class ProgressUpdatesImpl extends AbstractGrokCollection
        implements ProgressUpdates {

    private List mProgressUpdates;


    public ProgressUpdatesImpl(GrokServiceRequest request,
                               GrokServiceResponse response)
        throws GrokResourceException {

        super(request, response);

        // For any other request type, this constructor sets no owner, token or type.
        if (request instanceof GetBookProgressUpdatesRequest) {

            GetBookProgressUpdatesRequest req = 
                (GetBookProgressUpdatesRequest) request;

            mOwnerURI = 
                GrokResourceUtils.getProfileURI(req.getProfileType(), 
                                                req.getProfileId());
            mToken = req.getStartAfter();
            mType = 
                GrokResourceUtils.getCollectionType(
                    "progress_updates", req.getBookId());
        }
    }

    protected void parseJSON() throws GrokResourceException {
        // Resetting the count makes the mURIs index start again at 0 each time parsing runs.
        mCount = 0;
        if (mResources == null) {
            // If we were constructed from JSON
            if (mJSON != null) {
                mResources = mJSON;
            } else {
                // unexpected
                throw new GrokResourceException("null JSON", 1);
            }
        }

        Object obj = null;
        try {
            // parseWithException turns malformed text into a GrokResourceException rather than a
            // null result.
            obj = JSONValue.parseWithException(mJSON);
        } catch (ParseException e) {
            throw new GrokResourceException("Failed parsing progress updates json", 1);
        }

        if (obj == null || !(obj instanceof JSONObject)) {
            throw new GrokResourceException("progress updates JSON invalid", 1);
        }

        JSONObject json = (JSONObject) obj;

        // An absent token gives null, which ends paging, and a token that is not a string fails
        // the cast.
        mNextPageToken = (String) json.get("next_page_token");

        obj = json.get("page");
        if (!(obj instanceof JSONArray)) {
            throw new GrokResourceException(
                "book progress updates must be json array", 1);
        }

        JSONArray page = (JSONArray) obj;

        // An empty page gets an immutable empty list and a zero-length URI array, so a successful
        // parse never leaves either one null.
        if (page.isEmpty()) {
            mProgressUpdates = Collections.emptyList();
            mURIs = new String[0];
        } else {
            mURIs = new String[page.size()];
            mProgressUpdates = new ArrayList<MutableProgressUpdateImpl>(page.size());
            JSONObject progressupdateJSON;
            for (Object o : page) {

                // A single element that is not an object aborts the whole parse, although updates
                // added before it stay in the list.
                if (o instanceof JSONObject) {
                    progressupdateJSON = (JSONObject) o;
                } else {
                    throw new GrokResourceException(
                        "progress update not json object", 1);
                }

                mProgressUpdates.add(new MutableProgressUpdateImpl(progressupdateJSON));
                // mCount both indexes mURIs and counts entries, so a page of two updates fills
                // mURIs[0] and mURIs[1] and leaves mCount at 2.
                mURIs[mCount++] = 
                    GrokResourceUtils.getProgressUpdateUri(
                        (String) progressupdateJSON.get("id"));
            }
        }
    }

    // ProgressUpdates methods

    public List getProgressUpdates() {

    	// Returns the list built by parseJSON itself rather than a copy, or null if parsing has
    	// not run.
    	return mProgressUpdates;
    }
}
