/*
 * Holds one page of comment URIs for an activity, together with the owner, the start token and the
 * collection type taken from the request. parse fills those three fields from a GetCommentsRequest
 * before handing on to the base class. parseJSON then reads the page text into the URI array and
 * the next-page token.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.Comments;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GetCommentsRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * One page of the comments on an activity; CommentUtils builds the comments from getResources.
 */
public class CommentsImpl extends AbstractGrokCollection implements Comments {

    public CommentsImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public CommentsImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    public void parse(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        if (request instanceof GetCommentsRequest) {
            GetCommentsRequest req = (GetCommentsRequest) request;
            mOwnerURI = GrokResourceUtils.getActivityURI(req.getActivityId());
            mToken = req.getStartAfter();
            // The include-activity-data flag is passed to getCollectionType as the text "true" or
            // "false".
            mType = GrokResourceUtils.getCollectionType(GrokResourceUtils.COMMENTS_TYPE, Boolean.toString(req.getIncludeActivityData()));
        }
        // This runs after the fields above are set, so the base parsing already sees them. For
        // other request types those fields stay as they were.
        super.parse(request, response);
    }

    @Override
    protected void parseJSON() {
        // mResources is used first. When it is absent, the mJSON text is used and also stored into
        // mResources, and when both are absent nothing changes.
        if (mResources == null) {
            if (mJSON == null) {
                return;
            }
            mResources = mJSON;
        }
        JSONObject jsonObj = (JSONObject) JSONValue.parse(mResources);
        if (jsonObj == null) {
            return;
        }
        mNextPageToken = (String) jsonObj.get("next_page_token");
        JSONArray comments = (JSONArray) jsonObj.get("comments");
        // Without a comments array, mURIs and mCount keep their earlier values, although the token
        // is still updated. A null entry leaves a null slot so that positions match the array, and
        // three entries give mCount 3.
        if (comments != null) {
            mURIs = new String[comments.size()];
            mCount = 0;
            for (Object obj : comments) {
                mURIs[mCount++] = obj == null ? null : (String) ((JSONObject) obj).get("comment_uri");
            }
        }
    }

    public GrokResource getMutable() {
        return this;
    }
}
