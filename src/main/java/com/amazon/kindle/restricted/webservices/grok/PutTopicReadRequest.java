/*
 * Builds a PUT request that marks a topic as read. The only data is the topic id, which goes into
 * the URL path. No request body is set.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class PutTopicReadRequest extends GrokServiceRequest implements Dependency.TopicRelated {
    private final String topicId;

    public PutTopicReadRequest(String topicId) {
        this.topicId = topicId;
    }

    public URL setUrlVariables(URL url) throws MalformedURLException {
        // Only $TOPICID is replaced. Any query string returned by getFile is kept with the path.
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), StringUtil.replace(url.getFile(), "$TOPICID", this.topicId));
    }

    public RequestMetric getMetric() {
        return RequestMetric.PUT_TOPIC_READ;
    }

    public String getHttpRequestMethod() {
        return "PUT";
    }

    public String getTopicId() {
        return this.topicId;
    }

    public String getURLKey() {
        return "cmd.grok.putTopicRead";
    }
}
