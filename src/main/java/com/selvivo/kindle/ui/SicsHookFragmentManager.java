/*
 * Wraps another fragment manager and forwards every call to it, adding one step: before showing a
 * top-level fragment, refreshing the current one or showing a regular fragment, it calls
 * releaseAll on the injected image downloader. Overlays, back presses, popAndPush and the
 * unsaved-changes queries go straight to the delegate with no extra work.
 */
package com.selvivo.kindle.ui;

import androidx.fragment.app.Fragment;
import android.os.Bundle;

import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.ui.fragments.strategies.GoodFragmentManager;
import com.selvivo.kindle.ui.widgets.UnsavedChangesAlertDialog;

import javax.inject.Inject;

public class SicsHookFragmentManager implements GoodFragmentManager {
    /**
     * Set only by injection, never by the constructor, so injection must happen before any of the
     * three releasing calls or they fail on a null reference.
     */
    @Inject private IImageDownloader imageDownloader;
    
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
