/*
 * Builds a POST request that creates a discussion topic inside a folder and group. All fields are
 * fixed at construction, when the JSON body is encoded once. The request also asks for its
 * response to be processed and not cached.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.kindle.restricted.ResponseBodyPolicy;
import com.amazon.kindle.restricted.grok.NotificationPreference;

import org.json.simple.JSONObject;

public class PostCreateTopicRequest extends GrokServiceRequest
{
    private final String body;
    private final String title;
    private final String folderUri;
    private final String groupUri;
    private final boolean addToUpdatesFeed;
    private final NotificationPreference notificationPreference;

    public PostCreateTopicRequest(String body, String title, String folderUri, String groupUri, NotificationPreference notificationPreference, boolean addToUpdatesFeed)
    {
        this.body = body;
        this.title = title;
        this.folderUri = folderUri;
        this.groupUri = groupUri;
        this.notificationPreference = notificationPreference;
        this.addToUpdatesFeed = addToUpdatesFeed;
        // Called only after every field is set, because the body is built from them.
        setRequestBody();
        setResponseBodyPolicy(ResponseBodyPolicy.PROCESS);
        setDoNotCache(true);
    }

    public RequestMetric getMetric()
    {
        return RequestMetric.POST_CREATE_TOPIC;
    }

    private void setRequestBody()
    {
        JSONObject jsonBody = new JSONObject();
        jsonBody.put("topic_post_body", body);
        jsonBody.put("topic_title", title);
        jsonBody.put("folder_uri", folderUri);
        jsonBody.put("group_uri", groupUri);
        // notificationPreference must not be null, since getValue is called on it during
        // construction.
        jsonBody.put("notification_preference", notificationPreference.getValue());
        // The boolean is boxed, so the JSON holds true or false rather than a string.
        jsonBody.put("add_to_updates_feed", addToUpdatesFeed);
        setJsonRequestBody(jsonBody.toJSONString());
    }

    public String getFolderUri()
    {
        return folderUri;
    }

    public String getHttpRequestMethod()
    {
        return "POST";
    }

    public String getURLKey()
    {
        return "cmd.grok.postCreateTopic";
    }
}
