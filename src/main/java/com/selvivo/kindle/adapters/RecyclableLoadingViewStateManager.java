/*
 * Every incoming loading state is recorded, but the view is redrawn only when the decider agrees.
 * updateView later replays the stored state through the parent class.
 */
package com.selvivo.kindle.adapters;

import android.content.Context;

import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;

/**
 * Records each new state and only updates the view when the {@link ViewUpdateDecider} allows it.
 */
public class RecyclableLoadingViewStateManager extends LoadingViewStateManager {
    private final ViewUpdateDecider decider;

    public interface ViewUpdateDecider {
        boolean okayToUpdateViewNow();
    }

    public RecyclableLoadingViewStateManager(Context context, ViewUpdateDecider decider) {
        super(context);
        this.decider = decider;
    }

    @Override
    public void onState(State newState) {
        // The state is stored before the decider is asked, so a later updateView call shows the
        // latest state even if this update was skipped.
        this.currentState = newState;
        if(decider.okayToUpdateViewNow()) {
            updateView();
        }
    }

    public void updateView() {
        super.onState(getCurrentState());
    }
}
