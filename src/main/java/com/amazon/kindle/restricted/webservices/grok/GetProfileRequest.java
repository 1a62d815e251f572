/*
 * Fetches one profile with a GET, taking the profile type and id either directly or parsed out of
 * a single profile URI, and sending an optional viewer URI as a query parameter.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.kindle.grok.GrokResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Request for fetching a user profile given the profile type (customer, SU, etc).
 */
public class GetProfileRequest extends ProfileRequest {
    /** The viewer URI */
    private String mViewerURI;
    
    /**
     * @param profileType The profile type
     * @param id The id of the profile type given.  For customer, this is the customer ID
     */
    public GetProfileRequest(String profileType, String id) {
        super(profileType, id);
    }
    
    /**
     * Generates a GetProfileRequest from a uri.
     * 
     * @param uri profile URI holding the profile type and the profile id
     */
    public GetProfileRequest(String uri){
    	// Both parts are parsed from the same string by GrokResourceUtils before delegating to the
    	// two-argument constructor.
    	this(GrokResourceUtils.parseProfileTypeFromProfileURI(uri),GrokResourceUtils.parseIdFromURI(uri));
    }

    /**
     * @return Returns the viewer URI
     */
    public String getViewerURI() {
        return mViewerURI;
    }

    /**
     * @param viewerURI The viewer URI to set
     */
    public void setViewerURI(String viewerURI) {
        // Must be called before getUrlParameters runs for the value to be sent.
        this.mViewerURI = viewerURI;
    }

    /**
     * 
     * @see GrokServiceRequest#getHttpRequestMethod()
     */
    public String getHttpRequestMethod() {
        return "GET";
    }

    /**
     * @return A map of url parameters (key/value pairs).  Returns a HashMap
     */
    public Map getUrlParameters() {
        Map parameterMap = new HashMap();
       
        // The viewer_uri key is always present; its value stays null until setViewerURI is called.
        parameterMap.put("viewer_uri", mViewerURI);
        
        return parameterMap;
    }
}
