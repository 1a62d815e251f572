/*
 * Routes deep-link fragment requests through TopLevelStrategy's container logic, with two gates in
 * front. A fragment that needs a linked Goodreads account is stopped by the sign-up dialog. For a
 * connected user, a fragment from a different topic than the one on screen is not shown here at
 * all: SplashActivity is started in a fresh task, and the fragment's class name and arguments
 * travel in the extras declared below.
 */
package com.selvivo.kindle.ui.fragments.strategies;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.ui.activity.SplashActivity;
import com.selvivo.kindle.ui.fragments.GoodFragment;

public class DeeplinkStrategy extends TopLevelStrategy {
  public static final String EXTRA_FRAGMENT_CLASS = "fragmentClass";
  public static final String EXTRA_FRAGMENT_ARGS = "fragmentArgs";
  public static final String ACTION_INTERNAL_ROUTING = "com.selvivo.kindle.ROUTING_LINK";

  public DeeplinkStrategy(Activity activity, FragmentManager fragmentManager,
      int containerLayoutId, int overlayContainerLayoutId,
    ICurrentProfileProvider currentProfileProvider) {
    // Passes false for bottomToFeed, so a back press on an empty stack never swaps in the feed for
    // this strategy.
    super(activity, fragmentManager, containerLayoutId, overlayContainerLayoutId, false,
      currentProfileProvider);
  }

  @Override
  protected Fragment showFragment(Class<? extends Fragment> fragmentClass, Bundle args,
      boolean addToBackstack, boolean isOverlayFragment) {
    String tag = fragmentTag(fragmentClass, args);
    GoodFragment frag = (GoodFragment) mFragmentManager.findFragmentByTag(tag);
    if (frag == null) {
      String name = fragmentClass.getCanonicalName();
      // This instance only feeds the two checks below; the inherited showFragment looks the tag up
      // again and creates its own instance.
      frag = (GoodFragment) Fragment.instantiate(activity, name, args);
    }
    if (displayGoodreadsLinkNeededDialog(frag, getCurrentFragment() == null)) {
      // if there is no current fragment, canceling the sign-up dialog exits instead of
      // returning to a fragment
      return null;
    }
    if (mCurrentProfileProvider.isGoodreadsConnected() && !GoodFragment.areSameTopic((GoodFragment) getCurrentFragment(), frag)) {

      // The fragment to be shown is not from the same app section.
      // The SplashActivity is started in a new task with the requested fragment class
      // and arguments, so that it can show the fragment that was requested here.
      Intent intent = new Intent(activity, SplashActivity.class);
      intent.setAction(ACTION_INTERNAL_ROUTING);
      // Clearing the task discards this activity and its fragment back stack, so the method
      // returns null and nothing is shown here.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      intent.putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass.getCanonicalName());
      intent.putExtra(EXTRA_FRAGMENT_ARGS, args);
      activity.startActivity(intent);

      return null;
    } else {
      return super.showFragment(fragmentClass, args, addToBackstack, isOverlayFragment);
    }
  }
}
