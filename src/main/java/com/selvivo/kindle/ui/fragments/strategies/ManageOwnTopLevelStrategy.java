/*
 * Shows fragments in one container while caching one top-level instance per fragment class, keyed
 * by canonical class name. Returning to a top-level screen reuses that instance and ignores newly
 * passed arguments. Each switch goes on the back stack. showFragment skips the cache and always
 * adds a new instance on top. refreshCurrentFragment drops the cached entry for the fragment in
 * the container and shows a new instance built from its old arguments.
 */
package com.selvivo.kindle.ui.fragments.strategies;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.Map;

/*
 * Allow multiple top-level fragments, but maintain a map of the top-level fragments by tag.
 */
class ManageOwnTopLevelStrategy extends FragmentStrategy
{
  /**
   * Arguments reach a cached fragment only when it is first created.
   */
  protected Map<String, Fragment> mTopLevel;

  ManageOwnTopLevelStrategy(Activity activity, FragmentManager fragmentManager, int layoutId)
  {
    super(activity, fragmentManager, layoutId, layoutId, null);

    mTopLevel = new HashMap<String, Fragment>();
  }

  @Override
  public Fragment showTopLevelFragment(Class<? extends Fragment> fragmentClass, Bundle args)
  {
    String tag = fragmentClass.getCanonicalName();
    Fragment frag = mTopLevel.get(tag);

    if (frag == null)
    {
      frag = Fragment.instantiate(activity, tag, args);
      mTopLevel.put(tag, frag);
    }

    Fragment currentFrag = mFragmentManager.findFragmentById(mContainerLayoutId);
    // Showing the fragment already in the container does nothing and adds no back-stack entry.
    if (frag != currentFrag)
    {
      // An empty container needs add because replace has nothing to swap out.
      boolean replace = currentFrag != null;

      FragmentTransaction ft = mFragmentManager.beginTransaction();

      if (replace)
      {
        ft.replace(mContainerLayoutId, frag, tag);
      }
      else
      {
        ft.add(mContainerLayoutId, frag, tag);
      }

      ft.addToBackStack(null);
      ft.commit();
    }
    return frag;
  }

  @Override
  public void refreshCurrentFragment()
  {
    Fragment fragment = mFragmentManager.findFragmentById(mContainerLayoutId);

    if (fragment != null)
    {
      Class<? extends Fragment> fragmentClass = fragment.getClass();
      Bundle args = fragment.getArguments();
      // Removing the cache entry forces the next line to build a fresh instance instead of finding
      // this one.
      mTopLevel.remove(fragmentClass.getCanonicalName());
      showTopLevelFragment(fragmentClass, args);
    }
  }

  @Override
  public Fragment showFragment(Class<? extends Fragment> fragmentClass, Bundle args)
  {
    String tag = fragmentClass.getCanonicalName();
    Fragment frag = Fragment.instantiate(activity, tag, args);

    FragmentTransaction ft = mFragmentManager.beginTransaction();
    // The new fragment is added over the current one without removing it, under the same
    // class-name tag used for top-level fragments.
    ft.add(mContainerLayoutId, frag, tag);
    ft.addToBackStack(null);
    ft.commit();

    return frag;
  }

  /** There is no overlay container here: an overlay is shown like any other fragment. */
  @Override
  public Fragment showOverlayFragment(Class<? extends Fragment> fragmentClass, Bundle args)
  {
    return showFragment(fragmentClass, args);
  }
}
