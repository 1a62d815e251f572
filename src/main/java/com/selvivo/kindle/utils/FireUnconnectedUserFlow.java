package com.selvivo.kindle.utils;

import com.selvivo.kindle.ui.activity.SplashActivity;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;

/**
 * For Fire, we will fetch user info and start MainActivity.
 */
public class FireUnconnectedUserFlow implements UnconnectedUserFlow {

    @Override
    public void launchUnconnectedUserFlow(SplashActivity splashActivity,
                                          LoadingViewStateManager loadingViewStateManager) {
        // On Fire there is no sign-in path; this only fetches the user info and starts the app.
        splashActivity.fetchUserInfoThenStart();
    }
}
