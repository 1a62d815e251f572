/*
 * Declares the callbacks used when a resource URI is clicked, with or without an extra Bundle of
 * parameters.
 */
package com.selvivo.kindle.ui.listeners;

import android.net.Uri;
import android.os.Bundle;

/**
 * ResourceUriOnClickListener is used to inform a parent that a generic KCA resource URI was clicked.
 */
public interface ResourceUriOnClickListener {
    public void onResourceUriClicked(Uri resourceUri);
    public void onResourceUriClicked(Uri resourceUri, Bundle params);

    default void onResourceClicked(Uri resourceUri) { onResourceUriClicked(resourceUri); }
    default void onResourceClicked(Uri resourceUri, Bundle params) { onResourceUriClicked(resourceUri, params); }
}
