/*
 * A paged collection of suggestion URIs built on AbstractGrokCollection. When parse receives a
 * GetSuggestionsRequest, it first records the owner profile URI, the paging start token and the
 * collection type, and then hands off to the base parse. parseJSON turns the stored JSON text into
 * the next-page token and an array of suggestion URIs. The object serves as its own mutable form.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Suggestions;
import com.amazon.kindle.restricted.webservices.grok.GetSuggestionsRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class SuggestionsImpl extends AbstractGrokCollection implements Suggestions {

    public SuggestionsImpl (GrokServiceRequest req, GrokServiceResponse response) throws GrokResourceException {
        super(req, response);
    }

    public SuggestionsImpl (ResultSet rs) throws GrokResourceException {
        super(rs);
    }

	@Override
	public GrokResource getMutable() {
		return this;
	}

    @Override
    public void parse(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        // Only a GetSuggestionsRequest supplies the profile and paging values, so any other
        // request type goes straight to the base parse with the owner, token and type it already
        // has.
        if (request instanceof GetSuggestionsRequest) {
            GetSuggestionsRequest req = (GetSuggestionsRequest)request;
			mOwnerURI = GrokResourceUtils.getProfileURI(req.getProfileType(), req.getProfileId());
			mToken = req.getStartAfter();
			mType = GrokResourceUtils.getCollectionType("suggestions", null);
        }
        // Runs after the fields above are assigned, so they are already set during the base parse.
        super.parse(request, response);
    }

	@Override
	protected void parseJSON() {
		// If mResources is unset, the method falls back to mJSON and keeps it in mResources. When
		// both are null there is nothing to read, and the token and URI array keep their old
		// values.
		if (mResources == null) {
			if (mJSON == null) {
				return;
			}
			mResources = mJSON;
		}

        JSONObject jsonObj = (JSONObject)JSONValue.parse(mResources);
        // Becomes null when the response has no next_page_token.
        mNextPageToken = (String)jsonObj.get("next_page_token");
        
        JSONArray suggestions = (JSONArray)jsonObj.get("suggestions");
        if (suggestions != null) {
			// The array has one slot per response entry, kept in response order. A null entry, or
			// an unset mType, leaves a null slot rather than shrinking the array.
			mURIs = new String[suggestions.size()];
			int index = 0;
			for (Object obj : suggestions) {
				mURIs[index++] = parseSuggestion((JSONObject)obj);
	        }
		}
    }

	private String parseSuggestion(JSONObject jsonObj) {
		// Returns null instead of failing when the entry is null or no collection type was ever
		// set.
		if (jsonObj == null || mType == null) {
			return null;
		}

		return (String)jsonObj.get("suggestion_uri");
	}
	
}
