/*
 * Keeps at most one main fragment plus an optional overlay on screen. Each is keyed by a tag built
 * from the class name and a hash of its arguments, so an existing fragment is reused rather than
 * duplicated. Every show method funnels into the four-argument showFragment, which looks up the
 * tag, picks the main or overlay container and builds one transaction. When the outgoing fragment
 * goes onto the back stack, it is recorded in lastFragment. Back presses unwind that stack and,
 * when bottomToFeed is set, fall back to the feed. Every change updates which container
 * accessibility services treat as important.
 */
package com.selvivo.kindle.ui.fragments.strategies;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.ui.fragments.FeedFragment;
import com.selvivo.kindle.ui.fragments.GoodFragment;
import com.selvivo.kindle.ui.widgets.UnsavedChangesAlertDialog;
import com.selvivo.kindle.utils.AndroidUtils;
import com.selvivo.kindle.utils.BroadcastUtils;

import java.io.Serializable;

/**
 * The TopLevelStrategy is used by activities to display a collection of
 * Fragments in a container. It is designed to handle the case when it is
 * allowed to show only one fragment at a time, like at the top level in the
 * navigation section.
 */
public class TopLevelStrategy extends FragmentStrategy {
  private static final Log LOG = new Log("GR.FragmentStrategy.TopLevel");

  private final boolean bottomToFeed;
  /**
   * The fragment that was current when the last back-stacked transaction was committed; top-level
   * shows and back presses reset it to null.
   */
  private Fragment lastFragment;

  public TopLevelStrategy(Activity activity, FragmentManager fragmentManager, int containerLayoutId,
      int overlayContainerLayoutId, boolean bottomToFeed,
      ICurrentProfileProvider currentProfileProvider) {
    super(activity, fragmentManager, containerLayoutId, overlayContainerLayoutId,
      currentProfileProvider);
    this.bottomToFeed = bottomToFeed;
  }

  /**
   * This should start a fragment on the top backstack level, so that it resets the navigation (like the back button
   * goes to the main screen).
   */
  @Override
  public Fragment showTopLevelFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
      // A null name with the inclusive flag pops every entry synchronously, so the show below
      // starts from an empty stack and adds nothing to it.
      mFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
      lastFragment = null;
      return showFragment(fragmentClass, args, false, false);
  }

  @Override
  public Fragment showFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
    return showFragment(fragmentClass, args, true, false);
  }

  @Override
  public Fragment showOverlayFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
    return showFragment(fragmentClass, args, true, true);
  }

  /** Animations for the next transaction of showFragment, or null. */
  private int[] nextAnimations;

  @Override
  public Fragment showOverlayFragmentWithAnimation(Class<? extends Fragment> fragmentClass, Bundle args,
      int enter, int exit, int popEnter, int popExit) {
    nextAnimations = new int[] {enter, exit, popEnter, popExit};
    try {
      return showFragment(fragmentClass, args, true, true);
    } finally {
      nextAnimations = null;
    }
  }

  protected Fragment showFragment(Class<? extends Fragment> fragmentClass, Bundle args,
      boolean addToBackstack, boolean isOverlayFragment) {
    String tag = fragmentTag(fragmentClass, args);
    Fragment fragment;
    int targetContainerId = isOverlayFragment ? mOverlayContainerLayoutId : mContainerLayoutId;

    fragment = mFragmentManager.findFragmentByTag(tag);
    Fragment currentFragment = getCurrentFragment();
    Fragment currentFragmentInTargetContainer =
        getCurrentFragmentInContainer(targetContainerId);

    // If we're going back to the last fragment twice in a row, then 
    // we don't need to reshow the fragment.
    if (lastFragment != currentFragment || lastFragment == null) {
      // If the tagged fragment is already the visible one, nothing is committed and that fragment
      // is returned as is.
      if (fragment == null || fragment != currentFragment) {
        // An existing feed shown without back stack, as from showTopLevelFragment, is revealed and
        // the visible fragment removed rather than replaced, so the same feed instance is kept.
        if (fragment != null && fragment instanceof FeedFragment && !addToBackstack) {
          FragmentTransaction ft = mFragmentManager.beginTransaction();
          ft.show(fragment);
          if (currentFragment != null) {
            ft.remove(currentFragment);
          }
          ft.commit();
          setImportantForAccessibility(mContainerLayoutId);      
          return fragment;
        }
  
        if (fragment == null) {
          String name = fragmentClass.getCanonicalName();
          fragment = Fragment.instantiate(activity, name, args);
          // Only newly created instances go through the sign-up gate; a fragment found by its tag
          // skips it.
          if (fragment instanceof GoodFragment
              && displayGoodreadsLinkNeededDialog((GoodFragment) fragment, false)) {
            return null;
          }
        }
  
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        if (nextAnimations != null) {
          ft.setCustomAnimations(nextAnimations[0], nextAnimations[1], nextAnimations[2], nextAnimations[3]);
        }
  
        // If we are NOT dealing with an overlay fragment and the current fragment is an overlay fragment, 
        // remove the overlay fragment from the stack. We want to hide it regardless of whether to add to backstack or not.
        // Do this before we replace/add the next fragment.
        if (!isOverlayFragment && currentFragment != null && currentFragment.getId() == mOverlayContainerLayoutId) {
          ft.remove(currentFragment);
        }
  
        // Replaces when the target container holds a visible fragment. Otherwise it adds, unless a
        // fragment is already registered under this fragment's own tag, so a fragment found by tag
        // is never added twice.
        if (currentFragmentInTargetContainer != null) {
          ft.replace(targetContainerId, fragment, tag);
        } else {
          // Found a case where a fragment could be in the container. Check for duplicate
          // fragments and only add if one does not exist.
          if (mFragmentManager.findFragmentByTag(fragment.getTag()) == null) {
              ft.add(targetContainerId, fragment, tag);
          }
        }
        if (addToBackstack) {
          // The entry is named after the outgoing fragment's tag, or has no name when nothing is on
          // screen yet.
          ft.addToBackStack(currentFragment != null ? currentFragment.getTag() : null);
          lastFragment = currentFragment;
        }
        ft.commit();
        setImportantForAccessibility(targetContainerId);
      }
    } else {
      fragment = null;
    }
    return fragment;
  }

  /**
   * {@inheritDoc}
   */
  public void refreshCurrentFragment() {
    Fragment fragment = getCurrentFragment();
    if (fragment instanceof GoodFragment) {
      ((GoodFragment) fragment).onRefresh();
    } else {
      LOG.e(DataClassification.NONE, false,
          "Only GoodFragments can be refreshed. An attempt was made to refresh a fragment that is not a GoodFragment.");
    }
  }

  /**
   * {@inheritDoc}
   */
  public boolean onBackButtonPressed() {
    boolean handled = true;
    // Cleared first so that the next show after going back is not taken for a repeated request.
    lastFragment = null;

    if (isCurrentFragmentHaveUnsavedChanges()) {
      showUnsavedAlertDialog(new UnsavedChangesAlertDialog.OnUnsavedChangesConfirmListener() {
        @Override
        public void onConfirm() {
          // Re-runs the whole back handling once the user confirms; meanwhile true is returned
          // because the dialog has consumed the press.
          onBackButtonPressed();
        }
      });
    } else if (mFragmentManager.getBackStackEntryCount() > 0) {
      // If there are fragments on the backstack, pop ourselves out.
      mFragmentManager.popBackStackImmediate();
      // Set the important for accessibility for the newly onscreen fragment.
      Fragment currentFragment = getCurrentFragment();
      // The immediate pop has already run, so this is the revealed fragment, and its container id
      // must be one of the two this strategy knows, or the call below throws.
      setImportantForAccessibility(currentFragment.getId());
    } else {
      // On empty backstack.
      if (getCurrentFragment() instanceof FeedFragment) {
        // A back press on the feed with an empty stack is left to the caller.
        return false;
      } else if (bottomToFeed) {
        setImportantForAccessibility(mContainerLayoutId);
        showTopLevelFragment(FeedFragment.class, new Bundle());
      } else {
        handled = false;
      }
    }
    return handled;
  }

  @Override
  protected String fragmentTag(Class<? extends Fragment> fragmentClass, Bundle args) {
    // For class p.Foo with non-null args the tag is "p.Foo@" followed by the bundle hash; with
    // null args it is just "p.Foo". So the same class with different arguments counts as a
    // different fragment.
    StringBuilder sb = new StringBuilder(fragmentClass.getCanonicalName());
    if (args != null) {
      sb.append("@");
      sb.append(AndroidUtils.bundleHash(args));
    }
    return sb.toString();
  }

  @Override
  public Fragment popAndPush(Class<? extends Fragment> fragmentClass, Bundle args) {
    Fragment fragment;
    if (mFragmentManager.getBackStackEntryCount() == 0) {
      // We want to create a new top level fragment.
      fragment = showTopLevelFragment(fragmentClass, args);
    } else {
      // This pop is queued rather than immediate, so showFragment's lookups still see the stack as
      // it was before the pop. With no entries, a top-level show resets everything instead.
      mFragmentManager.popBackStack();
      fragment = showFragment(fragmentClass, args);
    }
    return fragment;
  }

  @Override
  public Fragment popAndPush(Class<? extends Fragment> fragmentClass, Bundle args,
      boolean addToBackstack) {
    if (mFragmentManager.getBackStackEntryCount() == 0) {
      return showTopLevelFragment(fragmentClass, args);
    }
    mFragmentManager.popBackStack();
    return showFragment(fragmentClass, args, addToBackstack, false);
  }

  /**
   * This is a hack for the single instance that the accessibility hierarchy includes
   * 2 fragments at the same time (when an overlay dialog fragment is shown, for example
   * the one for global search). Marking the other fragment visible as not important
   * for accessibility means that the talkback does not read it and specifically it does not
   * jump focus to it.
   * @param hierarchyFragmentId the container to mark as important for accessibility
   */
  protected void setImportantForAccessibility(int hierarchyFragmentId) {
    // The container being shown gets YES and the other NO_HIDE_DESCENDANTS, as the comment above
    // describes; any other id throws. Listeners (the scanner) learn whether the overlay is now the
    // shown one.
    BroadcastUtils.sendBroadcast(activity, ACTION_OVERLAY_STATE_CHANGE,
        new Pair<String, Serializable>(KEY_OVERLAY_VISIBLE, hierarchyFragmentId == mOverlayContainerLayoutId));
    if (hierarchyFragmentId == mContainerLayoutId) {
      activity.findViewById(mContainerLayoutId).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
      activity.findViewById(mOverlayContainerLayoutId).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
    } else if (hierarchyFragmentId == mOverlayContainerLayoutId) {
      activity.findViewById(mContainerLayoutId).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
      activity.findViewById(mOverlayContainerLayoutId).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    } else {
      throw new RuntimeException("Unable to set accessibility. The container ID provided did not match mContainerLayoutId or mOverlayContainerLayoutId");
    }
  }
}
