/*
 * Reads one page of a user's group list from JSON: a "group_list" array of strings and an optional
 * "next_page_token". parseJSON works on mResources when it is set and otherwise falls back to
 * mJSON, copies each group entry into the inherited mURIs array, and stores the token.
 * getUserGroupList returns those URIs, and getNextPageToken turns an empty token into null.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.UserGroupsList;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * Represents the list of user's group list
 *
 */
public class UserGroupsListImpl extends AbstractGrokCollection implements UserGroupsList {


    public UserGroupsListImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public UserGroupsListImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        // Fall back to the raw JSON when no resources are set
        if (mResources == null) {
            // mJSON is copied into mResources here, so later parses read the same text; if neither
            // holds text, error code 1 is raised.
            if (mJSON != null && !mJSON.isEmpty()) {
                mResources = mJSON;
            } else {
                throw new GrokResourceException("null or empty JSON", 1);
            }
        }

        // Parsing always works on mResources, even when mJSON holds different text.
        JSONObject result = (JSONObject) JSONValue.parse(mResources);
        this.mNextPageToken = (String) result.get("next_page_token");
        JSONArray groups = (JSONArray) result.get("group_list");
        // Entries are copied by index, so mURIs keeps the server's order; each entry must be a
        // string, or the cast throws ClassCastException.
        mURIs = new String[groups.size()];
        for (int i = 0; i < mURIs.length; i++) {
            mURIs[i] = (String) groups.get(i);
        }
    }

    @Override
    public String getNextPageToken() {
        // Only the exact empty string becomes null; whitespace-only tokens are returned as they
        // are.
        return "".equals(mNextPageToken) ? null : mNextPageToken;
    }

    @Override
    public String[] getUserGroupList() {
        // The internal array is returned directly, so changes made by a caller are visible to this
        // object.
        return mURIs;
    }
}
