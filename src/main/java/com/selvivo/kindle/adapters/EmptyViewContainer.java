/*
 * Holds a message and a layout resource id for an empty-state view as a GoodContainer; both are
 * fixed at construction and only read back through the getters.
 */
package com.selvivo.kindle.adapters;

import androidx.annotation.LayoutRes;

import com.selvivo.kindle.ui.statecontainers.GoodContainer;

public class EmptyViewContainer extends GoodContainer {
    private final String message;
    private final @LayoutRes
    int layoutResourceId;

    public EmptyViewContainer(String message, @LayoutRes int layoutResourceId) {
        this.message = message;
        this.layoutResourceId = layoutResourceId;
    }

    public @LayoutRes
    int getLayoutResourceId() {
        return layoutResourceId;
    }

    public String getMessage() {
        return message;
    }
}
