/*
 * Fetches a profile's purchases page by page with a GET. The profile type and id go into the
 * endpoint path through setUrlVariables, while the optional limit and start_after cursor travel as
 * query parameters from getUrlParameters. All four values are mutable, so a caller can reuse one
 * request and advance the cursor between calls.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Request for fetching the purchases of a profile given the profile type (customer, SU, etc).
 */
public class GetPurchasesRequest extends GrokServiceRequest {
    private static final String URL_KEY = "cmd.grok.purchases";
    
    private String mProfileType;
    private String mProfileId;
    /**
     * Null means no limit is set; otherwise its decimal text is sent, e.g. 20 becomes "20".
     */
    private Integer mLimit;
    private String mStartAfter;
    
    /**
     * Creates the request
     * 
     * @param profileType Profile type, like "customer", "as", "supply_unit", etc
     * @param id profile id
     */
    public GetPurchasesRequest(String profileType, String id) {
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

        // Both keys are always put, holding null when the matching field is unset.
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
            // With a template /$PROFILETYPE/$PROFILEID/purchases, type customer and id 12 give
            // /customer/12/purchases; a field StringUtil.isNotEmpty rejects is written as an empty
            // string.
            file = StringUtil.replace(file, "$PROFILETYPE", StringUtil.isNotEmpty(mProfileType) ? mProfileType : "");
            file = StringUtil.replace(file, "$PROFILEID", StringUtil.isNotEmpty(mProfileId) ? mProfileId : "");

            // Protocol, host and port are copied from the template, so a port of -1 keeps the
            // protocol default; a null template returns null.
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
