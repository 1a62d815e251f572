package com.selvivo.kindle.ui.listeners;

import android.view.View;

/**
 * This is an interface used to provide a list view to a swipe to refresh manager. Child's that want
 * to install a limiting refresh list will add this listener to their parent and return the list of
 * views that is going to be scrolled up away from the parent.
 */
public interface SwipeRefreshListProvider {

    /**
     * Used by the parent to get a list view that will be scrolling away from the parent.
     * @return the view that could cause the parent to stop the swipe to refresh action to occur.
     */
    public View getListToScroll();
}
