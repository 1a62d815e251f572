/*
 * Fetches suggestions for one profile with a GET. Profile type and id fill $PROFILETYPE and
 * $PROFILEID in the endpoint path via setUrlVariables, and the optional limit and start_after
 * cursor are supplied by getUrlParameters. Setters let one instance be reused, for example to move
 * the cursor forward between pages.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Request for fetching suggestions for a profile given the profile type (customer, SU, etc).
 */
public class GetSuggestionsRequest extends GrokServiceRequest implements Dependency.ProfileRelated {
    private static final String URL_KEY = "cmd.grok.suggestions";
    
    private String mProfileType;
    private String mProfileId;
    /**
     * Null means no limit is set; a value such as 25 is sent as the text "25".
     */
    private Integer mLimit;
    private String mStartAfter;
    
    /**
     * Creates the request
     * 
     * @param profileType Profile type, like "customer", "as", "supply_unit", etc
     * @param id Profile id, interpreted as a string
     */
    public GetSuggestionsRequest(String profileType, String id) {
        mProfileType = profileType;
        mProfileId = id;
    }

    public String getProfileType() {
        return mProfileType;
    }

    public void setProfileType(String profileType) {
        mProfileType = profileType;
    }

    public String getProfileId() {
        return mProfileId;
    }

    public void setProfileId(String profileId) {
        mProfileId = profileId;
    }
    
    public Integer getLimit() {
        return mLimit;
    }

    public void setLimit(Integer limit) {
        mLimit = limit;
    }

    public String getStartAfter() {
        return mStartAfter;
    }

    public void setStartAfter(String startAfter) {
        mStartAfter = startAfter;
    }

    /**
     * Returns the GET parameters for this request
     */
    public Map getUrlParameters() {
        Map result = new HashMap();

        // Both keys are always present, with null values when unset, so the map size is always
        // two.
        result.put("limit", mLimit != null ? mLimit.toString() : null);
        result.put("start_after", mStartAfter);
        
        return result;
    }

    /**
     * @see GrokServiceRequest#setUrlVariables(java.net.URL)
     */
    public URL setUrlVariables(URL url) throws MalformedURLException {
        URL requestURL = null;

        if (url != null) {
            String file = url.getFile();
            // With a template /$PROFILETYPE/$PROFILEID/suggestions, type customer and id 12 give
            // /customer/12/suggestions; a field StringUtil.isNotEmpty rejects is written as an
            // empty string.
            file = StringUtil.replace(file, "$PROFILETYPE", StringUtil.isNotEmpty(mProfileType) ? mProfileType : "");
            file = StringUtil.replace(file, "$PROFILEID", StringUtil.isNotEmpty(mProfileId) ? mProfileId : "");

            // Only protocol, host, port and the substituted file are kept; a null template returns
            // null.
            requestURL = new URL(url.getProtocol(), url.getHost(), url.getPort(), file);
        }
        
        return requestURL;
    }

    /**
     * @see GrokServiceRequest#getHttpRequestMethod()
     */
    public String getHttpRequestMethod() {
        return "GET";
    }

    /**
     * @see GrokServiceRequest#getURLKey()
     */
    public String getURLKey() {
        return URL_KEY;
    }
}
