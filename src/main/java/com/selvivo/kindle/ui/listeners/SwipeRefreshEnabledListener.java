package com.selvivo.kindle.ui.listeners;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

/**
 * This is an interface for any widget that wants to limit the swipe to refresh to some area of it's
 * view.
 *
 * An example of this style of widget might be a scroll list of party guests. In this situation,
 * the list shows party guest that can be scrolled up and down to pull the next and previous list
 * items into view. When the used has performed the action of the swipe refresh on a block view,
 * below this list, the user is not refreshed to show the new list. But a button or checkbox
 * associated with this list is modified to reflect the change.
 *
 * The main case for enabling/disabling this is for when the user has the list scrolled to the
 * very top and the user attempts to use a swipe down to refresh that part of the view and the
 * current item views.
 */
public interface SwipeRefreshEnabledListener {

    /**
     * When a view belongs to a list or wants to modify if a swipe_refresh action occurs or not on
     * the list, this is the method to use to notify the parent that the view is going to modify the
     * enablement of swipe_refresh.
     *
     * The purpose is to lock a list refresh for when the user tries to perform a select operation.
     * When a view fires this off after a successful computation, it must lock the swipe refresh
     * and the previous limiting view must unlock the swipe refresh (But only if it had locked it
     * previously). To answer the question if the listener is locked or not, see the
     * {@link SwipeRefreshEnabledListener#isRefreshing()} method.
     *
     * @param view this is the view that is disabling the swipe_refresh action.
     */
    public void addLimitingView(View view);

    /**
     * Listens for situations where the view that has limited the swipe refresh no longer wants to
     * limit it any longer. When this method is called, the view will want to reinstate it.
     *
     * Note: Attaching Activity or Fragment must call this when their destroy methods occur or it
     * will leave the lock enabled.
     *
     * @param view this is the view that will indicate that it may have intially disabled the swipe to refresh.
     */
    public void limitingViewDestroyed(View view);

    /**
     * Used to find out if a parent view is under the auspices of a swipe refresh action. This won't
     * be true all the time, only when the end user performes the swipe down to perform the refresh.
     *
     * @return true if this list is being refreshed, if false, then it hasn't been marked as
     * refreshing.
     */
    public boolean isRefreshing();

    /**
     * In some situations, the parent can determine who the scrolling list is. When this is set,
     * the parent can attempt to detect if the user has scrolled the list to the top of the list
     * or not. When it hasn't, the swipe to refresh on the entire parent view should be disabled.
     *
     * If this method is ever called with a null list, then the test will be ignored and the
     * swipe to refresh will always be enabled.
     *
     * This should be true for lists that can scroll.
     * This should be true for lists that are empty
     * (not scrollable, but swipe to refresh lets user see empty list again)
     *
     * @param list           the scrolling list, may be null
     * @param lifecycleOwner owner of the lifecycle the list belongs to
     */
    public void setListToScroll(View list, LifecycleOwner lifecycleOwner);

    /**
     * Child says finished, remove the indicator and then touch the view again to allow it to be scrolled.
     *
     * Sometime this clears a parents flag saying it is refreshing, and other times it just makes sure
     * that everything is in a normal state again.
     */
    public void onRefreshFinished();

    /**
     * Update the swipe to refresh capabilities for the view and it's children. This has to be done
     * as walking around the parent list can still cause a refresh to fire. And it causes the screen
     * to jump in weird ways.
     *
     * @param swipeToRefreshEnabled false if the swipe to refresh action should only work on the view. If false, the view cannot be scrolled at all.
     */
    public void setSwipeToRefreshEnabled(boolean swipeToRefreshEnabled);

}
