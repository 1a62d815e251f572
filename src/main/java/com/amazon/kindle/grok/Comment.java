/*
 * One comment on an activity: ids, author URI, text, creation time, and deletion time with who
 * deleted it.
 */
package com.amazon.kindle.grok;

import com.amazon.ebook.util.text.LString;

import java.util.Date;

public interface Comment extends GrokResource {
    public String getActivityId();

    public String getActorURI();

    public String getId();

    public Date getCreatedAt();

    public Date getDeletedAt();

    public LString getText();

    public String getDeletedBy();
}
