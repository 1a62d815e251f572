package com.amazon.kindle.restricted.grok;

/**
 * A listener for events from the Grok database.
 */
public interface GrokDatabaseListener
{
    /**
     * Called when the database has been cleared.
     */
    void onClear();
}
