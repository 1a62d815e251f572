/*
 * Extends LoadingViewStateManager so that every state change also calls notifyDataSetChanged on
 * the BaseAdapter given at construction. This lets list items that embed the managed views redraw
 * with the new state. The three setOnPageNotice overrides only pass through to the superclass.
 * updateView re-applies the current state through the superclass without notifying the adapter,
 * for callers that are already inside a rebind.
 */
package com.selvivo.kindle.adapters;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;

/**
 * A LoadingViewStateManager that calls {@link android.widget.BaseAdapter#notifyDataSetChanged()} whenever it's
 * state changes in case were there are other content views embedded in that adapters views.
 */
public class AdapterAwareLoadingViewStateManager extends LoadingViewStateManager {
    /**
     * Adapter whose item views host this manager's views; it is notified after every onState call.
     */
    private final BaseAdapter adapter;
    
    public AdapterAwareLoadingViewStateManager(Context context, BaseAdapter adapter) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    public void onState(State newState) {
        // The superclass handles the state first, so when the adapter rebinds its views, the
        // superclass has already processed the new state.
        super.onState(newState);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setOnPageNotice(int noticeImageId, String mainText, String subText, View.OnClickListener listener) {
        super.setOnPageNotice(noticeImageId, mainText, subText, listener);
    }

    @Override
    public void setOnPageNotice(int noticeImageId, String mainText, String subText, View.OnClickListener listener,
                                   NoticeElements noticeElements) {
        super.setOnPageNotice(noticeImageId, mainText, subText, listener, noticeElements);
    }

    @Override
    public void setOnPageNotice(Runnable runnable) {
        super.setOnPageNotice(runnable);
    }

    /**
     * Applies the current state to the views for this LoadingViewStateManager without notifying the adapter.
     * <p>
     *     This is useful when a parent view has a list of things with different LoadingViewStateManagers and has rebuilt
     *     it's adapter. In that case the adapter may not realize that it needs to also rebuild these views so the parent
     *     can call this method to that view.
     *     This may not be necessary depending on the design of the views created in {@link android.widget.Adapter#getView(int, View, android.view.ViewGroup)},
     *     just because they have old references to the same LoadingViewStateManager does not mean they will not behave correctly.
     *     An example is that if {@link BaseAdapter#notifyDataSetChanged()} is on the parent view and that refreshes all
     *     data shown, this is not necessary.
     * </p>
     */
    public void updateView() {
        // This calls super.onState rather than this.onState so that notifyDataSetChanged is
        // skipped. RnRVerticalAdapter.getView calls updateView, and a refresh from here would call
        // getView again and repeat without end.
        super.onState(getCurrentState());
    }
}
