/*
 * Profile PUT request sent to its own command URL key. Its body is built on each call as a
 * one-field JSON object holding the token given to setGRFBToken.
 */
package com.amazon.kindle.restricted.webservices.grok;

import org.json.simple.JSONObject;

public class PutProfileFBTokenRequest extends PutProfileRequest
{

    private static final String URL_KEY = "cmd.grok.putProfileFBtoken";

    private String mFBToken;

    public PutProfileFBTokenRequest(String profileType, String profileId)
    {
        super(profileType, profileId);
    }

    @Override
    public String getURLKey()
    {
        return URL_KEY;
    }

    public void setGRFBToken(String token)
    {
        mFBToken = token;
    }

    public String getJsonRequestBody()
    {

        // If setGRFBToken was never called, the token is null and the body is {"fb_token":null}.
        JSONObject jo = new JSONObject();
        jo.put("fb_token", mFBToken);

        return jo.toJSONString();
    }

}
