/*
 * Activity request that differs from ActivityRequest only by sending the HTTP PUT method.
 */
package com.amazon.kindle.restricted.webservices.grok;

public class PutActivityRequest extends ActivityRequest
{

    public PutActivityRequest(String activityId)
    {
        super(activityId);
    }

    @Override
    public String getHttpRequestMethod()
    {
        return "PUT";
    }

}
