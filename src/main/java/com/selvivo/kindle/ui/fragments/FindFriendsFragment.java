/*
 * A BaseFriendsFragment that has the application component inject an analytics reporter and a
 * current-profile provider into its fields during onCreate. Its view is built exactly as the
 * parent builds it, and newInstance returns a fragment with no arguments.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;

import javax.inject.Inject;

public class FindFriendsFragment extends BaseFriendsFragment {
    @Inject
    AnalyticsReporter analyticsReporter;

    @Inject
    ICurrentProfileProvider profileProvider;

    public static FindFriendsFragment newInstance() {
        return new FindFriendsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate, so these two fields are still null while the
        // parent's onCreate runs.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
