/*
 * Wraps another fragment manager and forwards every call to it, adding one step: before showing a
 * top-level fragment, refreshing the current one or showing a regular fragment, it calls
 * releaseAll on the graph's image downloader. Overlays, back presses, popAndPush and the
 * unsaved-changes queries go straight to the delegate with no extra work.
 */
package com.selvivo.kindle.ui;

import androidx.fragment.app.Fragment;
import android.os.Bundle;

import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.ui.fragments.strategies.GoodFragmentManager;
import com.selvivo.kindle.ui.widgets.UnsavedChangesAlertDialog;

public class SicsHookFragmentManager implements GoodFragmentManager {
    /**
     * The Dagger 2 graph's image downloader (the graph has no inject method for this class).
     */
    private final ImageDownloader imageDownloader =
            MyApplication.getInstance().getGoodreadsAppComponent().getImageDownloader();
    
    private final GoodFragmentManager delegate;
    
    public SicsHookFragmentManager(GoodFragmentManager delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public Fragment showTopLevelFragment(Class<? extends Fragment> fragmentType, Bundle args) {
        // releaseAll runs first, before the delegate is asked to show the new fragment.
        imageDownloader.releaseAll();
        return delegate.showTopLevelFragment(fragmentType, args);
    }

    @Override
    public void refreshCurrentFragment() {
        imageDownloader.releaseAll();
        delegate.refreshCurrentFragment();
    }
    
    @Override
    public Fragment showFragment(Class<? extends Fragment> fragmentType, Bundle args) {
        imageDownloader.releaseAll();
        return delegate.showFragment(fragmentType, args);
    }

    @Override
    public Fragment showOverlayFragment(Class<? extends Fragment> fragmentType, Bundle args) {
        return delegate.showOverlayFragment(fragmentType, args);
    }

    @Override
    public Fragment showOverlayFragmentWithAnimation(Class<? extends Fragment> fragmentType, Bundle args,
            int enter, int exit, int popEnter, int popExit) {
        return delegate.showOverlayFragmentWithAnimation(fragmentType, args, enter, exit, popEnter, popExit);
    }

    @Override
    public boolean isCurrentFragmentHaveUnsavedChanges() {
        return delegate.isCurrentFragmentHaveUnsavedChanges();
    }

    @Override
    public void showUnsavedAlertDialog(UnsavedChangesAlertDialog.OnUnsavedChangesConfirmListener onConfirmListener) {
        delegate.showUnsavedAlertDialog(onConfirmListener);
    }

    @Override
    public boolean onBackButtonPressed() {
        return delegate.onBackButtonPressed();
    }
    
    @Override
    public Fragment getCurrentFragment() {
        return delegate.getCurrentFragment();
    }

    @Override
    public Fragment popAndPush(Class<? extends Fragment> toPush, Bundle args) {
        return delegate.popAndPush(toPush, args);
    }

    @Override
    public Fragment popAndPush(Class<? extends Fragment> toPush, Bundle args, boolean addToBackstack) {
        return delegate.popAndPush(toPush, args, addToBackstack);
    }
}
