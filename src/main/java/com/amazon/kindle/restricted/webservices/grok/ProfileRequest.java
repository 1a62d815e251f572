/*
 * Holds a profile type and id and writes them into a command URL's path. Subclasses pick the HTTP
 * method and may replace getURLKey. setUrlVariables takes a command URL and returns a copy with
 * the $PROFILETYPE and $PROFILEID placeholders filled in from the current fields, which the
 * setters can change before that call.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Base class for GROK PUT and GET profile requests for user and Goodreads profiles.
 * 
 */
public abstract class ProfileRequest extends GrokServiceRequest implements Dependency.ProfileRelated
{

    private static final String URL_KEY = "cmd.grok.profile";

    private String mType;
    private String mId;

    public ProfileRequest(String profileType, String profileId)
    {
        mType = profileType;
        mId = profileId;
    }

    public String getType()
    {
        return mType;
    }

    public String getProfileType()
    {
        return this.getType();
    }

    public void setType(String profileType)
    {
        mType = profileType;
    }

    public String getId()
    {
        return mId;
    }

    public String getProfileId()
    {
        return this.getId();
    }

    public void setId(String profileId)
    {
        mId = profileId;
    }

    public String getURLKey()
    {
        return URL_KEY;
    }

    /**
     * Returns null when cmd is null. A null or empty type or id becomes an empty string, so
     * /p/$PROFILETYPE/$PROFILEID with type goodreads and no id yields /p/goodreads/. getFile
     * includes the query, so placeholders there are replaced too; protocol, host and port are
     * kept, and any #fragment is not carried over.
     */
    public URL setUrlVariables(URL cmd) throws MalformedURLException
    {
        URL resultURL = null;

        if (cmd != null)
        {
            String file = cmd.getFile();
            file = StringUtil.replace(file, "$PROFILETYPE",
                    StringUtil.isNotEmpty(mType) ? mType : "");
            file = StringUtil.replace(file, "$PROFILEID",
                    StringUtil.isNotEmpty(mId) ? mId : "");
            resultURL = new URL(cmd.getProtocol(), cmd.getHost(), cmd.getPort(), file);
        }

        return resultURL;
    }

}
