/*
 * Builds a POST request that adds a post to an existing discussion topic. The topic id is placed
 * in the URL path and the post text in the JSON body. The response is to be processed, and
 * setReturnHeaders is switched on.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.restricted.ResponseBodyPolicy;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.simple.JSONObject;

public class PostTopicPostRequest extends GrokServiceRequest
{
    private final String topicId;
    private final String body;

    public PostTopicPostRequest(String topicId, String postBody)
    {
        this.topicId = topicId;
        this.body = postBody;
        JSONObject jsonBody = new JSONObject();
        setResponseBodyPolicy(ResponseBodyPolicy.PROCESS);
        // postBody must not be null, as isEmpty is called on it; an empty body sends {} with no
        // body key.
        if (!postBody.isEmpty()) {
            jsonBody.put("body", postBody);
        }
        setJsonRequestBody(jsonBody.toJSONString());
        setReturnHeaders(true);
    }

    public URL setUrlVariables(URL url)
        throws MalformedURLException
    {
        // A missing URL is passed back as null instead of failing.
        if (url == null) {
            return null;
        }
        String filePath = url.getFile();
        filePath = StringUtil.replace(filePath, "$TOPICID", topicId);
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), filePath);
    }

    public RequestMetric getMetric()
    {
        return RequestMetric.POST_TOPIC_POST;
    }

    public String getHttpRequestMethod()
    {
        return "POST";
    }

    public String getURLKey()
    {
        return "cmd.grok.postTopicPost";
    }
}
