/*
 * Pull-to-refresh container that lets the refresh gesture start only when a registered scrolling
 * view is at its top. It passes horizontal swipes through to its children instead of intercepting
 * them. A caller registers the view with setViewToRefresh, which also ties the layout to the
 * owner's lifecycle so that the reference is dropped on destroy.
 */
package com.selvivo.kindle.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selvivo.android.log.Log;
import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.HorizontalScrollDetector;

/**
 * Used to allow refresh of data-based only when a user is at the top of the screen.
 */
public class GoodSwipeRefreshLayout extends SwipeRefreshLayout implements LifecycleObserver {
    private static final Log LOG = new Log("GR.GoodSwipeRefreshLayout");

    private HorizontalScrollDetector horizontalScrollDetector;
    private View viewToRefresh;

    public GoodSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setColorSchemeResources(R.color.gr_teal);
        horizontalScrollDetector = new HorizontalScrollDetector(context);

        setSize(SwipeRefreshLayout.LARGE);
    }

    // swipe to refresh only enabled if the list that is scrolling is at the top
    @Override
    public boolean canChildScrollUp() {
        // With no view registered, including after destroy, this returns false and refresh may
        // start at any scroll position; -1 asks whether the view can still scroll toward its top.
        return viewToRefresh != null && viewToRefresh.canScrollVertically(-1);
    }

    public void setViewToRefresh(View viewToRefresh, LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
        this.viewToRefresh = viewToRefresh;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves horizontal gestures to the children.
        if (horizontalScrollDetector.isScrollingHorizontally(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void clearViewToRefresh() {
        viewToRefresh = null;
    }
}
