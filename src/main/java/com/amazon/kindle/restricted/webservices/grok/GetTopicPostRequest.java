package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * GetTopicPost is a Grok request object used to hold parameters
 * for the Get topic post service call operation.
 *
 */
public class GetTopicPostRequest extends GrokServiceRequest {
    private final String topicId;

    private final String topicPostId;

    /**
     * Creates an instance of GetTopicPostRequest
     *
     * @param topicId Identifier for the topic object.
     * @param topicPostId Identifier for the topic post within the topic object.
     */
    public GetTopicPostRequest(String topicId, String topicPostId) {

        this.topicId = topicId;
        this.topicPostId = topicPostId;
    }

    /**
     * @see GrokServiceRequest#getMetric
     */
    @Override
    public RequestMetric getMetric() {
        return RequestMetric.GET_TOPIC_POST;
    }

    /**
     * @see com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest#setUrlVariables(java.net .URL)
     */
    @Override
    public URL setUrlVariables(URL baseUrl) throws MalformedURLException {
        // A null base URL returns null instead of throwing.
        if (baseUrl == null) {
            return null;
        }

        String baseFile = baseUrl.getFile();
        // Null or empty ids become empty strings, so $TOPICID and $TOPICPOSTID are never left in
        // the path.
        String topicId = StringUtil.isNotEmpty(this.topicId) ? this.topicId : "";
        String topicPostId = StringUtil.isNotEmpty(this.topicPostId) ? this.topicPostId : "";
        baseFile = StringUtil.replace(baseFile, "$TOPICID", topicId);
        baseFile = StringUtil.replace(baseFile, "$TOPICPOSTID", topicPostId);

        return new URL(baseUrl.getProtocol(), baseUrl.getHost(), baseUrl.getPort(), baseFile);
    }

    /**
     * @see GrokServiceRequest#getHttpRequestMethod
     */
    @Override
    public String getHttpRequestMethod() {
        return "GET";
    }

    public String getTopicId() {
        return this.topicId;
    }

    public String getTopicPostId() {
        return this.topicPostId;
    }

    /**
     * @see GrokServiceRequest#getURLKey
     */
    @Override
    public String getURLKey() {
        return "cmd.grok.getTopicPost";
    }
}
