package com.selvivo.kindle.listeners;

/**
 * This interface allows a caller to retrieve the current scrolled position.
 */
public interface ScrolledListener {
    /**
     * Returns the current scroll offset of the implementing view, read on demand rather than
     * pushed.
     */
    int getCurrentScrolledPosition();
}
