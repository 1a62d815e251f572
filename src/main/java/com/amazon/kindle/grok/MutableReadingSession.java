/*
 * Writable ReadingSession with setters for the start and end dates, the state and the update
 * timestamp string.
 */
package com.amazon.kindle.grok;

public interface MutableReadingSession extends ReadingSession {
    public void setStartedAt(ReadDate startedAt);
    public void setEndedAt(ReadDate endedAt);
    public void setState(State state);
    public void setUpdatedAt(String updatedAt);
}
