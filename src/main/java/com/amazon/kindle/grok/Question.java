/*
 * Read-only question: its URIs, asker link, spoiler flag, creation time and answer count; the
 * Boolean and Long getters are boxed, so those values can be null.
 */
package com.amazon.kindle.grok;

import java.util.Date;

public interface Question extends GrokTextResource {
    public String getQuestionURI();
    public String getActivityURI();
    public String getAskerProfileURI();
    public Boolean isAskerLinked();
    public String getResourceURI();
    public Boolean getContainsSpoiler();
    public Date getCreatedTime();
    public Long getAnswerCount();
}
