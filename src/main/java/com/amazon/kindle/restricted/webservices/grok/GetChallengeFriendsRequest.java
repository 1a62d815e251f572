/*
 * Builds a paged GET request listing the friends taking part in a challenge for a given profile.
 * It follows the same pattern as the challenge books request: three placeholders are replaced in
 * turn in the template URL, and limit and start_after go into a parameter map that always has both
 * keys. Only the metric and the "cmd.grok.challengeFriends" URL key differ. The paging values must
 * be set before getUrlParameters is read.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class GetChallengeFriendsRequest extends GrokServiceRequest {

    private final String challengeId;
    private final String profileType;
    private final String profileId;

    /**
     * Stays null unless setLimit is called. It is then sent as a "limit" entry holding null.
     */
    private Integer limit;
    private String startAfter;

    public GetChallengeFriendsRequest(String challengeId, String profileType, String profileId) {
        this.challengeId = challengeId;
        this.profileType = profileType;
        this.profileId = profileId;
    }

    @Override
    public RequestMetric getMetric() {
        return RequestMetric.GET_CHALLENGE_FRIENDS;
    }

    @Override
    public Map getUrlParameters() {
        Map urlParams = new HashMap();
        // Any non-null limit is converted as is. For example, 10 becomes "10", and 0 or negative
        // values are not filtered out.
        urlParams.put("limit", limit != null ? limit.toString() : null);
        urlParams.put("start_after", startAfter);
        return urlParams;
    }

    @Override
    public URL setUrlVariables(URL url) throws MalformedURLException {
        // $CHALLENGEID is replaced first, then $PROFILETYPE, then $PROFILEID, each step working on
        // the previous step's result.
        if (url != null) {
            String newFile = url.getFile();
            newFile = StringUtil.replace(newFile, "$CHALLENGEID", this.challengeId);
            newFile = StringUtil.replace(newFile, "$PROFILETYPE", this.profileType);
            newFile = StringUtil.replace(newFile, "$PROFILEID", this.profileId);
            // The new URL keeps the template's protocol, host and port and replaces only the path
            // and query.
            return new URL(url.getProtocol(), url.getHost(), url.getPort(), newFile);
        }
        // Returned when no template URL was supplied.
        return null;
    }

    public String getChallengeId() {
        return challengeId;
    }

    @Override
    public String getHttpRequestMethod() {
        return "GET";
    }

    public Integer getLimit() {
        return limit;
    }

    public String getProfileId() {
        return profileId;
    }

    public String getProfileType() {
        return profileType;
    }

    public String getStartAfter() {
        return startAfter;
    }

    @Override
    public String getURLKey() {
        return "cmd.grok.challengeFriends";
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setStartAfter(String startAfter) {
        this.startAfter = startAfter;
    }
}
