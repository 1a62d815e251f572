/*
 * The base for requests addressed to a single activity. It supplies the shared URL key and puts
 * the activity id into the URL path template, so subclasses only choose the HTTP method.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class ActivityRequest extends GrokServiceRequest 
										implements Dependency.ActivityRelated {		
										
    private static final String URL_KEY = "cmd.grok.activity";
	
	private final String mActivityId;
	
	public ActivityRequest(String activityId) {
		mActivityId = activityId;
	}
	
	@Override
	public String getActivityId() {
		return mActivityId;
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
        
        // A null or empty id replaces $ACTIVITYID with an empty string instead of leaving the
        // placeholder in the path.
        file = StringUtil.replace(file, "$ACTIVITYID", StringUtil.isNotEmpty(mActivityId) ? mActivityId : "");
        
        // getFile holds both the path and the query, so the query survives this rebuild, but any
        // fragment of the template URL is dropped.
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), file);
    }
}
