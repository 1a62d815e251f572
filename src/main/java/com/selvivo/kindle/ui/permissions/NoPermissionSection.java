/*
 * Shows a placeholder section for one runtime permission, whose type string comes in through the
 * fragment arguments set by newInstance. getView inflates the layout, wraps it in a
 * NoPermissionView and builds a presenter that at once decides whether to hide, request or
 * explain. onResume runs that decision again, so returning from the settings screen with the
 * permission granted reloads the hosting fragment. The preferenceManager field must be injected in
 * onCreate before getView builds the presenter.
 */
package com.selvivo.kindle.ui.permissions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.fragments.sectionlist.StaticViewSection;
import com.selvivo.kindle.utils.BundleUtils;

/**
 * Generic no runtime permission section
 */
public class NoPermissionSection extends StaticViewSection {

    PreferenceManager preferenceManager;

    private static final String PERMISSION_KEY = "permission";

    private NoPermissionContract.Presenter permissionPresenter;

    public static NoPermissionSection newInstance(String permissionType) {
        NoPermissionSection noPermissionSection = new NoPermissionSection();
        Bundle args = BundleUtils.singletonBundle(PERMISSION_KEY, permissionType);
        noPermissionSection.setArguments(args);
        return noPermissionSection;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills preferenceManager, which getView hands to the presenter to check whether a request
        // was already answered.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // if we have the permission, we want to reloadFragment as the last step of the user touching settings
        if (permissionPresenter != null) {
            // presentNoPermissionDialog returns false only when the permission is held; the cast
            // assumes the host activity is a MainActivity.
            if (!permissionPresenter.presentNoPermissionDialog()) {
                ((MainActivity) getActivity()).reloadFragment();
            }
        }
    }

    @Override
    protected View getView(View recycledView, ViewGroup container) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.no_permission, container, false);
        NoPermissionView permissionView = new NoPermissionView(getActivity(), view);
        // The presenter's constructor calls setPresenter on the view, so the placeholder button's
        // clicks reach this presenter.
        permissionPresenter = new NoPermissionPresenter(
                getArguments().getString(PERMISSION_KEY),
                permissionView, preferenceManager);
        permissionPresenter.presentNoPermissionDialog();
        return view;
    }

}
