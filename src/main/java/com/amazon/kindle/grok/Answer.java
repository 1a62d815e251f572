/*
 * Read-only answer: URIs for its question, itself, its activity and its answerer, plus a spoiler
 * flag and a creation time.
 */
package com.amazon.kindle.grok;

import java.util.Date;

public interface Answer extends GrokTextResource {
    public String getQuestionURI();
    public String getAnswerURI();
    public String getActivityURI();
    public String getAnswererProfileURI();
    public boolean getContainsSpoiler();
    public Date getCreatedTime();
}
