/*
 * Builds a POST request that replies within an existing message thread, sent from the source
 * profile to the target profile and tied to a parent message. The constructor encodes the JSON
 * body once and asks for a processed, uncached response. setUrlVariables fills the profile id, the
 * fixed profile type and the thread id into the URL path, while the target goes into the body as a
 * profile URI.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.ResponseBodyPolicy;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.simple.JSONObject;

public class PostReplyMessageThreadRequest extends GrokServiceRequest
  implements Dependency.MessageRelated
{
    private final String messageBody;
    private final String threadId;
    private final String targetId;
    private final String sourceId;
    private final String parentMessageId;
    private String profileType = "goodreads";

    public PostReplyMessageThreadRequest(String messageBody, String threadId, String targetId, String sourceId, String parentMessageId)
    {
        this.messageBody = messageBody;
        this.threadId = threadId;
        this.targetId = targetId;
        this.sourceId = sourceId;
        this.parentMessageId = parentMessageId;
        setRequestBody();
        setResponseBodyPolicy(ResponseBodyPolicy.PROCESS);
        setDoNotCache(true);
    }

    public URL setUrlVariables(URL url)
        throws MalformedURLException
    {
        // getFile returns the path together with any query string, so placeholders in either are
        // replaced; the rebuilt URL keeps protocol, host and port but drops any fragment.
        String filePath = url.getFile();
        filePath = StringUtil.replace(filePath, "$PROFILEID", sourceId);
        filePath = StringUtil.replace(filePath, "$PROFILETYPE", profileType);
        // The replacements run in sequence on the same string, so a value that itself contains a
        // later placeholder token would be replaced again.
        filePath = StringUtil.replace(filePath, "$THREADID", threadId);
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), filePath);
    }

    public RequestMetric getMetric()
    {
        return RequestMetric.POST_REPLY_MESSAGE_THREAD;
    }

    private void setRequestBody()
    {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("body", messageBody);
        jsonBody.put("targetUri", GrokResourceUtils.getProfileURI(profileType, targetId));
        jsonBody.put("parentMessageId", parentMessageId);
        setJsonRequestBody(jsonBody.toJSONString());
    }

    public String getHttpRequestMethod()
    {
        return "POST";
    }

    public String getThreadId()
    {
        return threadId;
    }

    public String getURLKey()
    {
        return "cmd.grok.postReplyMessageThread";
    }
}
