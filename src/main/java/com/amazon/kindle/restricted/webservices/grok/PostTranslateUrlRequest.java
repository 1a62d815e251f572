/*
 * Builds a POST request that sends one web URL in a JSON body under the key url, encoding the body
 * once in the constructor.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.kindle.restricted.ResponseBodyPolicy;

import org.json.simple.JSONObject;

public class PostTranslateUrlRequest extends GrokServiceRequest
{
    private String mWebUrl;

    public PostTranslateUrlRequest(String webUrl)
    {
        this.mWebUrl = webUrl;
        setRequestBody();
    }

    public RequestMetric getMetric()
    {
        return RequestMetric.POST_TRANSLATE_URL;
    }

    /**
     * The policy comes from this override on every call instead of from a setter in the
     * constructor, and unlike several of the other requests here no do-not-cache flag is set.
     */
    public ResponseBodyPolicy getResponseBodyPolicy()
    {
        return ResponseBodyPolicy.PROCESS;
    }

    private void setRequestBody()
    {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("url", mWebUrl);
        setJsonRequestBody(jsonBody.toJSONString());
    }

    public String getHttpRequestMethod()
    {
        return "POST";
    }

    public String getURLKey()
    {
        return "cmd.grok.postTranslateUrl";
    }

    public String getWebUrl()
    {
        return this.mWebUrl;
    }
}
