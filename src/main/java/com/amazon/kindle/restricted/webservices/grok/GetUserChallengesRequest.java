package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class GetUserChallengesRequest extends GrokServiceRequest {

    private final String profileType;
    private final String profileId;

    /**
     * A paging token allowing paging forward through the pages of results.
     */
    private String startAfter;

    /**
     * An integer that indicates the maximum number of records returned within the response.
     */
    private Integer limit;

    /**
     * Set only through setSpecial. It stays null unless that setter is called.
     */
    private String special;

    /**
     * Creates a new instance of GetUserChallengesRequest
     *
     * @param profileType the "type" of profile (i.e. goodreads)
     * @param profileId the id associated with the profile
     */
    public GetUserChallengesRequest(String profileType, String profileId) {
        this.profileType = profileType;
        this.profileId = profileId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest#getMetric()
     */
    @Override
    public RequestMetric getMetric() {
        return RequestMetric.GET_USER_CHALLENGES;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest#getUrlParameters()
     */
    @Override
    public Map getUrlParameters() {
        Map<String, String> map = new HashMap<String, String>();
        // limit and start_after are always keys, possibly mapped to null.
        map.put("limit", limit != null ? limit.toString() : null);
        map.put("start_after", startAfter);
        // special is left out of the map entirely when null, unlike limit and start_after.
        if (special != null) {
            map.put("special", special);
        }
        return map;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest#setUrlVariables(java.net .URL)
     * 
     * Sets the url variables necessary for sending the request to the server.
     * This handles the unusual case where the url variable may be missing or
     * null.
     */
    @Override
    public URL setUrlVariables(URL baseUrl) throws MalformedURLException {
        if (baseUrl == null) {
            return null;
        }

        String baseFile = baseUrl.getFile();
        // Profile values are substituted as given, with no empty-string fallback as in some
        // sibling requests.
        baseFile = StringUtil.replace(baseFile, "$PROFILETYPE", profileType);
        baseFile = StringUtil.replace(baseFile, "$PROFILEID", profileId);

        return new URL(baseUrl.getProtocol(), baseUrl.getHost(), baseUrl.getPort(), baseFile);
    }

    @Override
    public String getHttpRequestMethod() {
        return "GET";
    }

    /**
     * @return limit
     */
    public Integer getLimit() {
        return limit;
    }

    /**
     * @return the profileId
     */
    public String getProfileId() {
        return profileId;
    }

    /**
     * @return the profileType
     */
    public String getProfileType() {
        return profileType;
    }

    /**
     * @return start after
     */
    public String getStartAfter() {
        return startAfter;
    }

    @Override
    public String getURLKey() {
        return "cmd.grok.userChallenges";
    }

    /**
     * @param special the value of the "special" parameter; it is left out of the request when null
     */
    public void setSpecial(String special) {
        this.special = special;
    }
}
