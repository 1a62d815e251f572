/*
 * Shows fragments in one container, tagging each by class name plus the hash of its argument
 * bundle, so the same class with different arguments gets a different tag. A top-level show reuses
 * a fragment already registered under its tag. showFragment always builds a fresh instance,
 * detaching an existing one first. The fragment replaces the current one with a back-stack entry
 * when the arguments differ. It is added with no back-stack entry when the container is empty, and
 * otherwise nothing changes.
 */
package com.selvivo.kindle.ui.fragments.strategies;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/*
 * On "add" strategy, new fragment just replaces the fragment in the back stack with the pushed
 * fragment.
 *
 */
class AddReplaceStrategy extends FragmentStrategy
{
  AddReplaceStrategy(Activity activity, FragmentManager fragmentManager, int layoutId)
  {
    super(activity, fragmentManager, layoutId, layoutId, null);
  }

  @Override
  public Fragment showTopLevelFragment(Class<? extends Fragment> fragmentClass, Bundle args)
  {
    return showTopLevelFragment(fragmentClass, args, false);
  }

  public Fragment showTopLevelFragment(Class<? extends Fragment> fragmentClass, Bundle args, boolean forceRefresh)
  {
    String tag = fragmentTag(fragmentClass, args);
    Fragment frag = mFragmentManager.findFragmentByTag(tag);
    Fragment cur = mFragmentManager.findFragmentById(mContainerLayoutId);

    if (frag == null)
    {
      frag = Fragment.instantiate(activity, fragmentClass.getCanonicalName(), args);
    }
    else if (forceRefresh)
    {
      // unfortunately Fragment/FragmentTransaction does not have a force refresh feature,
      // so this seems like the only way to do this.
      mFragmentManager.beginTransaction().detach(frag).commit();
      if (frag == cur)
      {
        cur = null;
      }
      // The existing instance was detached in its own commit before this replacement is built.
      frag = Fragment.instantiate(activity, fragmentClass.getCanonicalName(), args);
    }

    FragmentTransaction ft = mFragmentManager.beginTransaction();

    // Bundle inherits equals from Object, so only the same bundle instance counts as equal. Null
    // arguments are compared the same way.
    if (cur != null && frag.getArguments() != cur.getArguments())
    {
      ft.replace(mContainerLayoutId, frag, tag);
      ft.addToBackStack(null);
    }
    else if (cur == null)
    {
      ft.add(mContainerLayoutId, frag, tag);
    }

    ft.commit();

    return frag;
  }

  @Override
  public Fragment showFragment(Class<? extends Fragment> fragmentClass, Bundle args)
  {
    // Every non-top-level show forces a new instance.
    return showTopLevelFragment(fragmentClass, args, true);
  }

  /** There is no overlay container here: an overlay is shown like any other fragment. */
  @Override
  public Fragment showOverlayFragment(Class<? extends Fragment> fragmentClass, Bundle args)
  {
    return showFragment(fragmentClass, args);
  }

  @Override
  protected String fragmentTag(Class<? extends Fragment> fragmentClass, Bundle args)
  {
    // Null arguments give just the class name. A bundle whose hash is 255 gives the class name
    // followed by "@ff".
    StringBuilder sb = new StringBuilder(fragmentClass.getCanonicalName());

    if (args != null)
    {
      sb.append("@");
      sb.append(Integer.toHexString(args.hashCode()));
    }

    return sb.toString();
  }

  @Override
  public void refreshCurrentFragment()
  {
    throw new RuntimeException("unimplemented - todo: this if you want to use this strategy");
  }
}
