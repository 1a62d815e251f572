/*
 * Minimal base for unchained tasks: a one-way cancel flag and an exception hook that, unless
 * overridden, declines every exception so the caller keeps handling it.
 */
package com.selvivo.kca;

import java.util.UUID;

/**
 * This task is the base class for unchained KCA requests.
 */
public abstract class KcaTask
{
    /**
     * Set only by cancel and never cleared.
     */
    private boolean isCanceled;  // If this task has been marked as canceled

    private final UUID id = UUID.randomUUID();

    /**
     * @return the id of this task, unique for each task object
     */
    public UUID getId()
    {
        return id;
    }

    /**
     * Method for handling a KCA exception that was unable to be handled automatically.
     * @param ex The exception
     * @return true if the exception was handled, false if should continue handling
     */
    public boolean handleException(Exception ex)
    {
        return false;
    }

    /**
     * Marks this task as canceled.
     */
    public void cancel()
    {
        isCanceled = true;
    }

    /**
     * @return If this task has been marked as canceled
     */
    public boolean isCanceled()
    {
        return isCanceled;
    }
}
