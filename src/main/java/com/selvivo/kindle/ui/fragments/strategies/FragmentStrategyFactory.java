/*
 * Chooses the fragment-showing strategy for a container. Each enum value maps to one strategy
 * class, and all are built with the same activity, fragment manager and container layout id. A null
 * strategy throws at the switch.
 */
package com.selvivo.kindle.ui.fragments.strategies;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

public class FragmentStrategyFactory
{
  public enum Strategy
  {
    MANAGE_OWN_TOP_LEVEL,
    ADD_REPLACE,
    TOP_LEVEL_FEED
  }

  /*
   * Create the fragment strategy for the given type.
   */
  public static FragmentStrategy get(Strategy strategy, Activity activity,
      FragmentManager fragmentManager, int containerLayoutId)
  {
    FragmentStrategy result;

    switch (strategy)
    {
      case MANAGE_OWN_TOP_LEVEL:
        result = new ManageOwnTopLevelStrategy(activity, fragmentManager, containerLayoutId);
        break;
      case ADD_REPLACE:
        result = new AddReplaceStrategy(activity, fragmentManager, containerLayoutId);
        break;
      case TOP_LEVEL_FEED:
        result = new TopLevelStrategy(activity, fragmentManager, containerLayoutId, containerLayoutId, true, null);
        break;
      default:
        // With every enum value handled, this branch is reached only for values the switch does
        // not list.
        throw new IllegalArgumentException("Must use a valid strategy!");
    }

    return result;
  }
}
