package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * GetTopicFolder is a Grok request object used to hold parameters
 * for the Get Topic Folder endpoint service call operation.
 *
 */
public class GetTopicFolderRequest extends GrokServiceRequest {

    private final String groupId;
    private final String topicFolderId;
        /**
     * Creates an instance of GetTopicFolderRequest
     *
     * @param groupId Identifier for the group.
     * @param topicFolderId Identifier for the topic folder within the group.
     */
    public GetTopicFolderRequest(String groupId, String topicFolderId) {

        this.groupId = groupId;
        this.topicFolderId = topicFolderId;
    }

    /**
     * @see GrokServiceRequest#getMetric
     */
    @Override
    public RequestMetric getMetric() {
        return RequestMetric.GET_TOPIC_FOLDER;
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
        // Null or empty ids are replaced with empty strings, so both placeholders are always
        // removed from the path.
        String groupId = StringUtil.isNotEmpty(this.groupId) ? this.groupId : "";
        String topicFolderId = StringUtil.isNotEmpty(this.topicFolderId) ? this.topicFolderId : "";
        baseFile = StringUtil.replace(baseFile, "$GROUPID", groupId);
        baseFile = StringUtil.replace(baseFile, "$TOPICFOLDERID", topicFolderId);

        return new URL(baseUrl.getProtocol(), baseUrl.getHost(), baseUrl.getPort(), baseFile);
    }

    public String getGroupId() {
        return this.groupId;
    }

        /**
     * @see GrokServiceRequest#getHttpRequestMethod
     */
    @Override
    public String getHttpRequestMethod() {
        return "GET";
    }
    public String getTopicFolderId() {
        return this.topicFolderId;
    }
        /**
     * @see GrokServiceRequest#getURLKey
     */
    @Override
    public String getURLKey() {
        return "cmd.grok.getTopicFolder";
    }
}
