/*
 * The base for requests on one comment within an activity. It holds the activity and comment ids,
 * which setters can change, and fills both ids into the shared comment URL template. Subclasses
 * pick the HTTP method and may return their own URL key.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

abstract public class CommentRequest extends GrokServiceRequest 
										    implements Dependency.ActivityRelated {
	
    private static final String URL_KEY = "cmd.grok.comment";
    
    /**
     * Not final, so the setters can replace either id before setUrlVariables reads it.
     */
    private String mActivityId;
    private String mCommentId;

    public CommentRequest(String activityId, String commentId) {
        mActivityId = activityId;
        mCommentId = commentId;
    }
    
    @Override
	public String getActivityId() {
		return mActivityId;
	}
    
    public void setActivityId(String activityId) {
		mActivityId = activityId;
	}
    
    public String getCommentId() {
		return mCommentId;
	}
    
    public void setCommentId(String commentId) {
		mCommentId = commentId;
	}

    @Override
    public String getURLKey() {
        return URL_KEY;
    }

    @Override
    public URL setUrlVariables(URL url) throws MalformedURLException {
        if (url == null) {
            return null;
        }

        String file = url.getFile();
        file = StringUtil.replace(file, "$ACTIVITYID", StringUtil.isNotEmpty(mActivityId) ? mActivityId
                : "");
        // Each replacement is independent. A null comment id, such as the one GetCommentsRequest
        // passes, turns $COMMENTID into an empty string while the activity id is still filled in.
        file = StringUtil.replace(file, "$COMMENTID", StringUtil.isNotEmpty(mCommentId) ? mCommentId
                : "");
        
        // The rebuilt URL keeps the query held in getFile and drops any fragment.
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), file);
    }

}
