/*
 * Parses one group discussion topic, from a response or a stored row: its URI, title, author, post
 * count, time of the last post and read status. Unlike the other fields, the read status can also
 * be changed locally through setReadStatus. That method stores it back as the server string, so
 * getReadStatus reads the same form either way.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.Topic;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;
import java.sql.ResultSet;
import java.util.Date;
import org.json.simple.JSONObject;

/**
 * A discussion topic of a group.
 */
public class TopicImpl extends AbstractGrokResource implements Topic {

    private String mTopicUri;
    private String mTitle;
    private String mAuthorUri;
    private long mTopicPostUriCount;
    private Date mLastTopicPostTime;

    private String mReadStatus;

    public TopicImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public TopicImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject o = parseObject();
        mReadStatus = (String) o.get("read_status");
        // The topic URI fills both the inherited resource URI and mTopicUri, so after parsing
        // getURI and getTopicUri return the same value.
        mURI = (String) o.get("topic_uri");
        mTopicUri = (String) o.get("topic_uri");
        mTitle = (String) o.get("title");
        mAuthorUri = (String) o.get("author_uri");
        mTopicPostUriCount = toLong(o.get("topic_post_count"));
        mLastTopicPostTime = toDate(o.get("last_topic_post_at"));
    }

    public String getTopicUri() {
        return mTopicUri;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getAuthorUri() {
        return mAuthorUri;
    }

    public long getTopicPostUriCount() {
        return mTopicPostUriCount;
    }

    public Date getLastTopicPostTime() {
        return mLastTopicPostTime;
    }

    public ReadStatus getReadStatus() {
        return ReadStatus.getStatus(mReadStatus);
    }

    public void setReadStatus(ReadStatus readStatus) {
        // The status is kept as the string form from ReadStatus.getValue and changes only this
        // object; nothing here sends it to the server.
        mReadStatus = ReadStatus.getValue(readStatus);
    }
}
