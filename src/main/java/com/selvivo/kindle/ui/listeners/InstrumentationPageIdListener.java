package com.selvivo.kindle.ui.listeners;

/**
 * This interface is used to pass calls from a child to parent to interact with the instrumentation
 * page id.
 *
 * <p>The parent needs to save the page id.</p>
 *
 * <p>The parent also needs to be able to pass the page id to it's parent.</p>
 *
 * <p>Generally, a fragment will be the parent.</p>
 */
public interface InstrumentationPageIdListener {

    /**
     * Sets the page id.
     *
     * <p>This should take the place of any existing page id's.</p>
     *
     * <p>This will also pass the page id to the parent's parent.</p>
     *
     * @param pageId The page id for the parent. May be null to unset the page id.
     */
    void setInstrumentationPageId(String pageId);

    /**
     * Gets the parents page id.
     *
     * @return The page id for the parent. May be null if the page id was not passed down to parent.
     */
    String getInstrumentationPageId();
}
