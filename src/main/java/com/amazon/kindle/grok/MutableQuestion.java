/*
 * Writable Question that can set the answer count or unlink the asker.
 */
package com.amazon.kindle.grok;

public interface MutableQuestion extends Question {
    void setAnswerCount(Long answerCount);

    void unlinkAsker();
}
