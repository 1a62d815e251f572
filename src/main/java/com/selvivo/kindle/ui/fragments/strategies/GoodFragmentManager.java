/*
 * Declares the navigation contract for putting fragments on screen. It covers plain pushes onto
 * the back stack, top-level shows that clear the stack, overlays in a second container, refresh,
 * back handling, unsaved-changes prompting and lookup of the visible fragment. The implementations
 * in this package return null from the show methods when nothing was shown.
 */
package com.selvivo.kindle.ui.fragments.strategies;

import androidx.fragment.app.Fragment;
import android.os.Bundle;

import com.selvivo.kindle.ui.widgets.UnsavedChangesAlertDialog;

/**
 * GoodFragmentManager defines a set of apis and shared functionality
 * for manipulating fragments in a container.
 */
public interface GoodFragmentManager {
  /**
   * Shows a top level Fragment, like going from Friends to Profile.
   * This navigation action starts the fragment in a clean state - the backstack is cleared.
   */
  Fragment showTopLevelFragment(Class<? extends Fragment> fragmentClass, Bundle args);
  /**
   * Shows the Fragment.
   *
   * @param fragmentClass the class of the fragment to show
   * @param args the arguments for the fragment
   */
  Fragment showFragment(Class<? extends Fragment> fragmentClass, Bundle args);

  /**
   * Displays the fragment over the current activity.
   *
   * @param fragmentClass the class of fragment to display
   * @param args the arguments for the fragment
   * @return The overlay fragment shown.
   */
  Fragment showOverlayFragment(Class<? extends Fragment> fragmentClass, Bundle args);

  /**
   * As showOverlayFragment, with the given enter, exit, pop-enter and pop-exit animations where
   * the manager supports them.
   */
  default Fragment showOverlayFragmentWithAnimation(Class<? extends Fragment> fragmentClass, Bundle args,
      int enter, int exit, int popEnter, int popExit) {
    return showOverlayFragment(fragmentClass, args);
  }

  /**
   * Refreshes the current fragment.
   */
  void refreshCurrentFragment();

  /**
   * Does this fragment have unsaved changes?
   */
  boolean isCurrentFragmentHaveUnsavedChanges();

  /**
   * Displays an alert to alert the user of unsaved changes and ask if user want to cancel or save the changes.
   *
   * @param listener the listener that will be called if the user wants to
   * still navigate
   */
  void showUnsavedAlertDialog(UnsavedChangesAlertDialog.OnUnsavedChangesConfirmListener listener);

  /**
   * Returns true when the press was consumed; false leaves it to the caller, for example when no
   * back stack remains and nothing else is shown.
   */
  boolean onBackButtonPressed();

  /**
   * Pops the back stack and pushes a new fragment in the top level.
   *
   * @param fragmentClass the class of the fragment to show
   */
  Fragment popAndPush(Class<? extends Fragment> fragmentClass, Bundle args);

  /**
   * As above; addToBackstack says whether the pushed fragment goes onto the back stack.
   */
  Fragment popAndPush(Class<? extends Fragment> fragmentClass, Bundle args, boolean addToBackstack);

  /**
   * @return the fragment that is currently visible.
   */
  Fragment getCurrentFragment();
}
