/*
 * Builds a POST request that opens a new message thread from one profile to another. The
 * constructor stores the inputs and encodes subject, body and the target's profile URI as JSON. It
 * also asks for the response body to be processed and marks the request not to be cached.
 * setUrlVariables later puts the sender's id and the fixed profile type into the configured URL's
 * path.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.ResponseBodyPolicy;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.simple.JSONObject;

public class PostCreateMessageThreadRequest extends GrokServiceRequest
{
    private final String body;
    private final String subject;
    private final String sourceId;
    private final String targetId;
    private String profileType = "goodreads";

    public PostCreateMessageThreadRequest(String body, String subject, String sourceId, String targetId)
    {
        this.body = body;
        this.subject = subject;
        this.sourceId = sourceId;
        this.targetId = targetId;
        // Must run after the fields are assigned, since the body is read from them; profileType is
        // already set because field initializers run before the constructor body.
        setRequestBody();
        setResponseBodyPolicy(ResponseBodyPolicy.PROCESS);
        setDoNotCache(true);
    }

    public URL setUrlVariables(URL url)
        throws MalformedURLException
    {
        String filePath = url.getFile();
        filePath = StringUtil.replace(filePath, "$PROFILEID", sourceId);
        filePath = StringUtil.replace(filePath, "$PROFILETYPE", profileType);
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), filePath);
    }

    public RequestMetric getMetric()
    {
        return RequestMetric.POST_CREATE_MESSAGE_THREAD;
    }

    private void setRequestBody()
    {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("subject", subject);
        jsonBody.put("body", body);
        jsonBody.put("targetUri", GrokResourceUtils.getProfileURI(profileType, targetId));
        setJsonRequestBody(jsonBody.toJSONString());
    }

    public String getHttpRequestMethod()
    {
        return "POST";
    }

    public String getSourceId()
    {
        return sourceId;
    }

    public String getURLKey()
    {
        return "cmd.grok.postCreateMessageThread";
    }

}
