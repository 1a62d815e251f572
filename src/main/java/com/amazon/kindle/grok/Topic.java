/*
 * Read-only discussion topic: its URI, title, author URI, post count, time of the last post and a
 * ReadStatus.
 */
package com.amazon.kindle.grok;

import com.amazon.kindle.restricted.grok.ReadStatus;

import java.util.Date;

public interface Topic extends GrokResource {
    public String getTopicUri();
    public String getTitle();
    public String getAuthorUri();
    public long getTopicPostUriCount();
    public Date getLastTopicPostTime();
    public ReadStatus getReadStatus();
}
