package com.selvivo.kindle.utils;

import com.selvivo.kindle.ui.activity.SplashActivity;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;

/**
 * An interface for the unconnected user flow launch
 */

public interface UnconnectedUserFlow {

    /**
     * Launch the unconnected user flow
     */
    void launchUnconnectedUserFlow(SplashActivity activity, LoadingViewStateManager viewStateManager);
}
