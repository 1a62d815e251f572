package com.selvivo.kindle.ui.statecontainers;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.SingleMessage;
import com.amazon.kindle.grok.SingleThread;
import com.amazon.kindle.restricted.grok.ReadStatus;

import java.util.Date;

/**
 * Shared (visible) state for a single thread row.
 *
 * <p>This object wraps up all of the state required to draw a thread
 * row.  Only the read status can be changed after construction.
 *
 */
public class ThreadStateContainer {

    private final Profile actor;

    private final SingleMessage message;
    private ReadStatus readStatus;

    private final SingleThread thread;

    /**
     * @throws IllegalArgumentException if any arguments are null.
     */
    public ThreadStateContainer(SingleThread thread, SingleMessage message, Profile actor) {
        // The check runs before any field is set, so the getters below can dereference all three
        // without further checks.
        if (thread == null || message == null || actor == null) {
            throw new IllegalArgumentException("Cannot instantiate thread with null arguments");
        }

        this.thread = thread;

        this.message = message;

        this.actor = actor;

        // The read status is copied from the thread once. setThreadReadStatus changes only this
        // copy and never writes back to the thread.
        this.readStatus = thread.getReadStatus();
    }

    public LString getSubject() {
        return thread.getSubject();
    }

    public LString getActorName() {
        return actor.getDisplayName();
    }

    public String getActorImageUrl() {
        return actor.getImageURL();
    }

    /**
     * The preview is the whole body of the message passed in; nothing here shortens it.
     */
    public LString getMessagePreviewText() {
        return message.getBody();
    }

    public Date getLatestMessageTimestamp() {
        // This comes from the thread, not from the message passed to the constructor.
        return thread.getLastMessageCreatedAt();
    }

    public String getThreadUri() {
        return thread.getThreadUri();
    }

    public SingleMessage getMessage() {
        return message;
    }

    public ReadStatus getThreadReadStatus() {
        return readStatus;
    }

    public void setThreadReadStatus(ReadStatus status) {
        readStatus = status;
    }
}
