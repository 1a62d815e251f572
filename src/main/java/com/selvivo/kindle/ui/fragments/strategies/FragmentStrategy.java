/*
 * Holds the activity, fragment manager and two container ids that every strategy shares, and
 * answers questions about whichever fragment is visible. The overlay container is checked first
 * and counts only when its fragment has a view, so a visible overlay hides the main container's
 * fragment from getCurrentFragment. The unsaved-changes check and dialog both act on that current
 * fragment. The sign-up gate consults the profile provider before a fragment is shown. Subclasses
 * do the actual showing.
 */
package com.selvivo.kindle.ui.fragments.strategies;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.os.Bundle;

import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.ui.fragments.GoodFragment;
import com.selvivo.kindle.ui.listeners.UnsavedChangesListener;
import com.selvivo.kindle.ui.widgets.UnsavedChangesAlertDialog;
import com.selvivo.kindle.utils.UiUtils;

/**
 * FragmentStrategy defines a set of apis and shared functionality
 * for manipulating fragments in a container.
 */
public abstract class FragmentStrategy implements GoodFragmentManager {

  /** Broadcast whenever the overlay container is shown or left; KEY_OVERLAY_VISIBLE tells which. */
  public static final String ACTION_OVERLAY_STATE_CHANGE = "com.selvivo.kindle.overlay_state_change";
  public static final String KEY_OVERLAY_VISIBLE = "overlayVisible";

  protected final Activity activity;
  protected final FragmentManager mFragmentManager;
  protected final int mContainerLayoutId;
  protected final int mOverlayContainerLayoutId;
  /**
   * Unlike the other fields it is not final; every show reads it to decide whether fragments that
   * need a linked account may appear.
   */
  protected ICurrentProfileProvider mCurrentProfileProvider;

  public FragmentStrategy(Activity activity, FragmentManager fragmentManager, int containerLayoutId,
      int overlayContainerLayoutId, ICurrentProfileProvider currentProfileProvider) {
    this.activity = activity;
    this.mFragmentManager = fragmentManager;
    this.mContainerLayoutId = containerLayoutId;
    this.mOverlayContainerLayoutId = overlayContainerLayoutId;
    this.mCurrentProfileProvider = currentProfileProvider;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isCurrentFragmentHaveUnsavedChanges() {
    boolean result = false;
    if (getCurrentFragment() instanceof UnsavedChangesListener) {
      UnsavedChangesListener unsavedChangesAware = (UnsavedChangesListener) getCurrentFragment();
      // True only when changes exist and have not yet been confirmed, so once a discard is
      // confirmed, navigation goes through.
      if (unsavedChangesAware.hasUnsavedChanges() && !unsavedChangesAware
          .isUnsavedChangesConfirmed()) {
        result = true;
      }
    }
    return result;
  }

  /**
   * {@inheritDoc}
   */
  public void showUnsavedAlertDialog(UnsavedChangesAlertDialog.OnUnsavedChangesConfirmListener listener) {
    // Does nothing when the current fragment is null or not an UnsavedChangesListener, so callers
    // test isCurrentFragmentHaveUnsavedChanges first.
    if (getCurrentFragment() instanceof UnsavedChangesListener) {
      UnsavedChangesListener unsavedChangesAware = (UnsavedChangesListener) getCurrentFragment();
      UnsavedChangesAlertDialog dialog =
          new UnsavedChangesAlertDialog(unsavedChangesAware, listener);
      dialog.show(getCurrentFragment().getActivity());
    }
  }

  /**
   * {@inheritDoc}
   */
  public boolean onBackButtonPressed() {
    // By default every back press is left unhandled; TopLevelStrategy overrides this.
    return false;
  }

  /**
   * @return the fragment that is currently visible.
   */
  public final Fragment getCurrentFragment() {
    Fragment fragment = getCurrentFragmentInContainer(mOverlayContainerLayoutId);
    if (fragment == null) {
      // The main container's fragment is returned even when it has no view; only the overlay needs
      // a view to count.
      fragment = mFragmentManager.findFragmentById(mContainerLayoutId);
    }
    return fragment;
  }

  /**
   * Finds the fragment in the container specified by the parameter.
   *
   * @return the fragment in the container specified by the parameter if this fragment container has a view, null
   * otherwise.
   */
  protected final Fragment getCurrentFragmentInContainer(int containerViewId) {
    Fragment fragment;
    fragment = mFragmentManager.findFragmentById(containerViewId);
    // A fragment registered for the container but without a view is treated as absent, so it is
    // never taken for the visible one.
    if (fragment != null && fragment.getView() == null) {
      fragment = null;
    }
    return fragment;
  }

  /**
   * Creates a canonical name which should be resolvable by
   * {@link FragmentManager#findFragmentByTag(String)}.
   *
   * @param fragmentClass the class of the fragment who's tag you want
   * @param args the arguments the fragment was created with.
   * @return the tag for the fragment
   */
  protected String fragmentTag(Class<? extends Fragment> fragmentClass, Bundle args) {
    // The base tag is the class name alone, so all instances of a class share one tag;
    // TopLevelStrategy appends a hash of the arguments.
    return fragmentClass.getCanonicalName();
  }

  /**
   * @return true if the given fragment can be shown, false otherwise
   */
  protected boolean canShowFragment(GoodFragment fragment) {
      // A connected user may see every fragment; otherwise only fragments that do not require a
      // Goodreads user are allowed.
      return mCurrentProfileProvider.isGoodreadsConnected() || !fragment.isGoodreadsUserRequired();
  }

  /**
   * Displays the sign-up dialog if the parameter fragment
   * requires the user to be a Goodreads user.
   * 
   * @param fragment the fragment to show
   * @param clearActivityOnCancel whether canceling the dialog exits
   * @return true if user is not a Goodreads user and the fragment requires it.
   */
  protected boolean displayGoodreadsLinkNeededDialog(GoodFragment fragment,
      boolean clearActivityOnCancel) {
    if (canShowFragment(fragment)) {
      return false;
    } else {
      // The dialog is shown as a side effect; callers read true as "do not show" and return null.
      UiUtils.displaySignUpCancelDialog(activity,
          R.string.error_message_unlinkedAccount_signUp, clearActivityOnCancel);
      return true;
    }
  }

  @Override
  public Fragment popAndPush(Class<? extends Fragment> fragmentClass, Bundle args) {
    // The base version shows nothing and returns null.
    return null;
  }

  @Override
  public Fragment popAndPush(Class<? extends Fragment> fragmentClass, Bundle args,
      boolean addToBackstack) {
    return null;
  }
}
