/*
 * Base for challenge requests. It holds the challenge id, profile type and profile id, and
 * substitutes all three into the path of the shared endpoint URL. Subclasses supply the HTTP
 * method and metric.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class UserChallengeRequest extends GrokServiceRequest {
    private final String challengeId;
    private final String profileId;
    private final String profileType;

    public UserChallengeRequest(String challengeId, String profileType, String profileId) {
        this.challengeId = challengeId;
        this.profileType = profileType;
        this.profileId = profileId;
    }

    public URL setUrlVariables(URL url) throws MalformedURLException {
        // A null URL returns null instead of throwing.
        if (url == null) {
            return null;
        }
        // The placeholders are filled in nested order: challenge, then profile type, then profile
        // id. For example, "c7", "goodreads" and "5" turn
        // "/$PROFILETYPE/$PROFILEID/c/$CHALLENGEID" into "/goodreads/5/c/c7".
        String file = StringUtil.replace(StringUtil.replace(StringUtil.replace(url.getFile(), "$CHALLENGEID", this.challengeId), "$PROFILETYPE", this.profileType), "$PROFILEID", this.profileId);
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), file);
    }

    public String getChallengeId() {
        return this.challengeId;
    }

    public String getProfileId() {
        return this.profileId;
    }

    public String getProfileType() {
        return this.profileType;
    }

    public String getURLKey() {
        return "cmd.grok.userChallenge";
    }
}
