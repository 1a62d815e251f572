/*
 * Immutable record of a report against an activity. It holds a target URI, an abuse type and an
 * issue text, none of them checked. toJSONString turns the three values into a JSON object to use
 * as a request body.
 */
package com.amazon.kindle.restricted.webservices.grok;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

/**
 * Represents an Report activity as returned from the Grok feeds service.
 * 
 */
public class Report implements JSONAware
{
    private final String mURI;
    private final String mAbuseType;
    private final String mIssue;

    public Report(String uri, String abuseType, String issue)
    {
        mURI = uri;
        mAbuseType = abuseType;
        mIssue = issue;
    }

    /**
     * Returns the resource identifier of the reported activity.
     */
    public String getURI()
    {
        return mURI;
    }

    /**
     * Returns the type of abuse that caused the reporter to report the activity.
     * Can be null.
     */
    public String getAbuseType()
    {
        return mAbuseType;
    }

    /**
     * Returns the free form text justification for the report.
     * Can be null.
     */
    public String getIssue()
    {
        return mIssue;
    }

    /**
     * Returns the string representation of a report activity suitable
     * for submitting to the ARN Grok service.
     */
    public String toJSONString()
    {
        // Every key is always written, so a null abuse type or issue appears as an explicit null,
        // as in {"target_uri":"u","abuse_type":null,"issue":null}. Key order follows the
        // underlying HashMap and is not fixed.
        JSONObject json = new JSONObject();
        json.put("target_uri", mURI);
        json.put("abuse_type", mAbuseType);
        json.put("issue", mIssue);

        return json.toJSONString();
    }

}
