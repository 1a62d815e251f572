/*
 * PUT request that updates a profile under its own command URL key and reuses profile type and id
 * substitution from ProfileRequest. setInput builds the body and writes only the fields passed as
 * non-null, so absent values are left out of the JSON rather than sent as null. The public 409
 * constant names the status for a profile that cannot be edited on the device.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.GrokResourceUtils;

import java.util.Set;

import org.json.JSONArray;
import org.json.simple.JSONObject;

/**
 * {@link GrokServiceRequest} for updating profile display name, description,
 * profile image URL, and social networks.
 * 
 */
public class PutProfileRequest extends ProfileRequest
{

    public static final int HTTP_STATUS_CODE_NOT_EDITABLE_ON_DEVICE = 409;

    private static final String URL_KEY = "cmd.grok.putProfile";

    public PutProfileRequest(String profileType, String profileId)
    {
        super(profileType, profileId);
    }

    @Override
    public String getURLKey()
    {
        return URL_KEY;
    }

    @Override
    public String getHttpRequestMethod()
    {
        return "PUT";
    }

    /**
     * Method will construct JSON input as String and set it in
     * request.getJsonRequestBody(). Only non-null parameter will be added to
     * JSON.
     * 
     * @param displayName
     *            new display name, can be null
     * @param description
     *            new description, can be null
     * @param profileImageUrl
     *            new {@link String} profileImageUrl, can be null
     * @param socialNetworks
     *            new social networks, can be null
     */
    public void setInput(LString displayName, LString description, String profileImageUrl, Set socialNetworks)
    {
        // Each call starts from a new object, so fields from an earlier call are not kept. For
        // example, passing only a description gives a body with the single key "description",
        // whose value is the language JSON from createLanguageJSON.
        JSONObject input = new JSONObject();

        if (displayName != null)
        {
            input.put("display_name", GrokResourceUtils.createLanguageJSON(displayName));
        }

        if (description != null)
        {
            input.put("description", GrokResourceUtils.createLanguageJSON(description));
        }

        if (profileImageUrl != null)
        {
            input.put("profile_image_url", profileImageUrl);
        }

        if (socialNetworks != null)
        {
            // An empty set is still written, as an empty array, unlike a null set, which is left
            // out.
            input.put("social_networks", new JSONArray(socialNetworks));
        }

        this.setJsonRequestBody(input.toJSONString());
    }

}
