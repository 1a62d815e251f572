/*
 * GET of one page of the post URIs of a group topic, oldest first or, when reversed, newest first.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Topic, cursor and order are all fixed at construction. The topic fills the path, and the cursor
 * and order go in the query.
 */
public class GetTopicPostListRequest extends GrokServiceRequest {

    private static final String URL_KEY = "cmd.grok.getTopicPostList";

    private final String topicId;
    private final String startAfter;
    private final boolean reverse;

    public GetTopicPostListRequest(String topicId, String startAfter, boolean reverse) {
        this.topicId = topicId;
        this.startAfter = startAfter;
        this.reverse = reverse;
    }

    public String getTopicId() {
        return topicId;
    }

    public URL setUrlVariables(URL url) throws MalformedURLException {
        // No URL template gives null instead of an exception.
        if (url == null) {
            return null;
        }
        // Only "$TOPICID" is replaced; getFile keeps any query string of the template.
        String file = StringUtil.replace(url.getFile(), "$TOPICID", topicId);
        // Rebuilt from protocol, host, port and file. A port of -1 keeps the protocol default.
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), file);
    }

    public Map getUrlParameters() {
        Map parameters = new HashMap();
        // Null asks for the first page.
        parameters.put("start_after", startAfter);
        // Always sent, as "true" or "false", unlike the cursor, which may be null.
        parameters.put("reverse", Boolean.toString(reverse));
        return parameters;
    }

    public String getHttpRequestMethod() {
        return "GET";
    }

    public String getURLKey() {
        return URL_KEY;
    }
}
