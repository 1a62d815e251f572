package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * GetTopic is a Grok request object used to hold parameters
 * for the Get Topic end point service call operation.
 *
 */
public class GetTopicRequest extends GrokServiceRequest {
    private final String topicId;
    /**
     * Creates an instance of GetTopicRequest
     *
     * @param topicId Identifier for the topic object.
     */
    public GetTopicRequest(String topicId) {
        this.topicId = topicId;
    }

    /**
     * @see GrokServiceRequest#getMetric
     */
    @Override
    public RequestMetric getMetric() {
        return RequestMetric.GET_TOPIC;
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
        // A null or empty topic id becomes an empty string, so $TOPICID is always removed.
        String topicId = StringUtil.isNotEmpty(this.topicId) ? this.topicId : "";
        baseFile = StringUtil.replace(baseFile, "$TOPICID", topicId);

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

    /**
     * @see GrokServiceRequest#getURLKey
     */
    @Override
    public String getURLKey() {
        return "cmd.grok.getTopic";
    }
}
