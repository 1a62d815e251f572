/*
 * Builds a PUT request that sets a message thread's read status. The constructor fixes the profile
 * type and writes the JSON body once. setUrlVariables then fills the profile and thread
 * placeholders in the configured URL path.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.restricted.grok.ReadStatus;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.simple.JSONObject;

public class PutThreadReadRequest extends GrokServiceRequest implements Dependency.MessageRelated {
    private final String sourceId;
    private String profileType;
    private final ReadStatus readStatus;
    private final String threadId;

    public PutThreadReadRequest(String sourceId, String threadId, ReadStatus readStatus) {
        this.sourceId = sourceId;
        this.threadId = threadId;
        this.readStatus = readStatus;
        // Always "goodreads" here; nothing in this class changes it, though the field is not
        // final.
        this.profileType = "goodreads";
        // Must follow the field assignments, since the body reads readStatus.
        setRequestBody();
    }

    public URL setUrlVariables(URL url) throws MalformedURLException {
        // The placeholders are replaced in nested order: profile id, then profile type, then
        // thread id. For example, with source "12" and thread "9",
        // "/$PROFILETYPE/$PROFILEID/t/$THREADID" becomes "/goodreads/12/t/9". Protocol, host and
        // port are copied unchanged.
        return new URL(url.getProtocol(), url.getHost(), url.getPort(), StringUtil.replace(StringUtil.replace(StringUtil.replace(url.getFile(), "$PROFILEID", this.sourceId), "$PROFILETYPE", this.profileType), "$THREADID", this.threadId));
    }

    public RequestMetric getMetric() {
        return RequestMetric.PUT_THREAD_READ;
    }

    private void setRequestBody() {
        JSONObject json = new JSONObject();
        json.put("read_status", ReadStatus.getValue(this.readStatus));
        setJsonRequestBody(json.toJSONString());
    }

    public String getHttpRequestMethod() {
        return "PUT";
    }

    public String getThreadId() {
        return this.threadId;
    }

    public String getURLKey() {
        return "cmd.grok.putThreadRead";
    }
}
