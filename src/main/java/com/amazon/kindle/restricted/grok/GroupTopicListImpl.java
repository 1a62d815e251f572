/*
 * Parses one page of group topic URIs from a Grok service JSON reply into the inherited mURIs
 * array and mNextPageToken. parseJSON prefers mResources; when that is null it takes mJSON and
 * stores it in mResources. The two getters return the parsed values.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GroupTopicList;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class GroupTopicListImpl extends AbstractGrokCollection implements GroupTopicList {

    public GroupTopicListImpl(GrokServiceRequest pGrokRequest, GrokServiceResponse pGrokResponse)
            throws GrokResourceException {
        super(pGrokRequest, pGrokResponse);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void parseJSON() throws GrokResourceException {
        if (mResources == null) {
            if (mJSON == null || mJSON.isEmpty()) {
                throw new GrokResourceException("null or empty JSON", //$NON-NLS-1$
                        1);
            }
            mResources = mJSON;
        }
        JSONObject jsonObject = (JSONObject)JSONValue.parse(mResources);
        // String.valueOf turns a numeric token such as 42 into "42"; an absent key gives null.
        mNextPageToken =
                jsonObject.get("next_page_token") == null ? null : String.valueOf(jsonObject //$NON-NLS-1$
                        .get("next_page_token")); //$NON-NLS-1$
        // A missing topic_uris key fails at size(), and a non-string entry fails its cast; neither
        // is caught here.
        JSONArray uris = (JSONArray)jsonObject.get("topic_uris"); //$NON-NLS-1$
        mURIs = new String[uris.size()];
        for (int i = 0; i < mURIs.length; i++) {
            mURIs[i] = (String)uris.get(i);
        }
        AbstractGrokResource.validate(mURIs);
    }

    @Override
    public String[] getGroupTopicList() {
        // The array itself is returned, not a copy.
        return mURIs;
    }

    @Override
    public String getNextPageToken() {
        return mNextPageToken;
    }
}
