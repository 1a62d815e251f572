package com.amazon.kindle.grok;

import java.util.Date;

/**
 * Writable Answer with a setter for each of its six getters: the four URIs, the spoiler flag and
 * the creation time; the text has no setter.
 */
public interface MutableAnswer extends Answer {
    public void setQuestionURI( String questionUri );
    public void setAnswerURI( String answerUri );
    public void setActivityURI( String activityUri );
    public void setAnswererProfileURI( String answererProfileUri );
    public void setContainsSpoiler( boolean containsSpoiler );
    public void setCreatedTime( Date createdTime );
}
