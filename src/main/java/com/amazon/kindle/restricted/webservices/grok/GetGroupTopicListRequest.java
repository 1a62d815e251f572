/*
 * GET of one page of the topic URIs in a folder of a group.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * The group and folder ids fill placeholders in the URL path, and the paging cursor goes in the
 * query.
 */
public class GetGroupTopicListRequest extends GrokServiceRequest {

    private static final String URL_KEY = "cmd.grok.getGroupTopicList";

    private final String groupId;
    private final String folderId;
    private final String startAfter;

    public GetGroupTopicListRequest(String groupId, String folderId, String startAfter) {
        this.groupId = groupId;
        this.folderId = folderId;
        this.startAfter = startAfter;
    }

    public URL setUrlVariables(URL url) throws MalformedURLException {
        // No URL template gives null instead of an exception.
        if (url == null) {
            return null;
        }
        // getFile includes any query string. "$GROUPID" is replaced first, then "$TOPICFOLDERID".
        // With group "7" and folder "9", "/groups/$GROUPID/folders/$TOPICFOLDERID/topics" becomes
        // "/groups/7/folders/9/topics".
        String file = StringUtil.replace(url.getFile(), "$GROUPID", groupId);
        file = StringUtil.replace(file, "$TOPICFOLDERID", folderId);
        // Rebuilt from protocol, host, port and file only. A port of -1 stays -1, so the
        // protocol's default port applies.
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), file);
    }

    public Map getUrlParameters() {
        Map parameters = new HashMap();
        // Null asks for the first page.
        parameters.put("start_after", startAfter);
        return parameters;
    }

    public String getHttpRequestMethod() {
        return "GET";
    }

    public String getURLKey() {
        return URL_KEY;
    }
}
