/*
 * Builds a paged GET request for the books in a challenge, seen from a given profile.
 * setUrlVariables replaces $CHALLENGEID, $PROFILETYPE and $PROFILEID in the template's file part
 * one after another. The challenge and profile values are fixed at construction. The limit and
 * start_after come from setters and are passed on through getUrlParameters, so they must be set
 * before it is read. Both paging keys are always present and hold null when unset.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class GetChallengeBooksRequest extends GrokServiceRequest {

    private final String challengeId;
    private final String profileType;
    private final String profileId;

    /**
     * Null until setLimit is called. A null limit still yields a "limit" key with a null value.
     */
    private Integer limit;
    private String startAfter;

    public GetChallengeBooksRequest(String challengeId, String profileType, String profileId) {
        this.challengeId = challengeId;
        this.profileType = profileType;
        this.profileId = profileId;
    }

    @Override
    public RequestMetric getMetric() {
        return RequestMetric.GET_CHALLENGE_BOOKS;
    }

    @Override
    public Map getUrlParameters() {
        Map urlParams = new HashMap();
        // Unlike the int-based list requests, there is no positive check here, so a limit of 0 is
        // sent as "0".
        urlParams.put("limit", limit != null ? limit.toString() : null);
        urlParams.put("start_after", startAfter);
        return urlParams;
    }

    @Override
    public URL setUrlVariables(URL url) throws MalformedURLException {
        // The replacements are applied in turn to the same string. If a substituted value
        // contained a later placeholder such as $PROFILEID, that text would be replaced too.
        if (url != null) {
            String newFile = url.getFile();
            newFile = StringUtil.replace(newFile, "$CHALLENGEID", this.challengeId);
            newFile = StringUtil.replace(newFile, "$PROFILETYPE", this.profileType);
            newFile = StringUtil.replace(newFile, "$PROFILEID", this.profileId);
            // Only the file part changes, and the template's protocol, host and port are reused.
            return new URL(url.getProtocol(), url.getHost(), url.getPort(), newFile);
        }
        // A null template gives null instead of throwing.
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
        return "cmd.grok.challengeBooks";
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public void setStartAfter(String startAfter) {
        this.startAfter = startAfter;
    }
}
