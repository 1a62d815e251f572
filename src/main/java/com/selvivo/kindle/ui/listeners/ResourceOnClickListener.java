package com.selvivo.kindle.ui.listeners;

import android.os.Bundle;

import com.amazon.kindle.grok.GrokResource;

/**
 * This interface implemented by listeners when they'd like to handle the navigation for the user.
 *
 * Implementing listeners should think about backstacks, the user's history, and also consider
 * forwarding the event to the parent listener.
 */
public interface ResourceOnClickListener {

    /**
     * Callback when the resource has been clicked
     * @param resource The resource to load
     */
    void onResourceClicked(GrokResource resource);

    /**
     * Callback when the resource has been clicked with a bundle
     * @param resource The resource to load
     * @param bundle The arguments for the resource being loaded.
     */
    void onResourceClicked(GrokResource resource, Bundle bundle);

}
