/*
 * Names the current screen for logging. For the main activity it gives the class name of the
 * current fragment, which must not be null. For the new-user activity it gives the name of the
 * current step class. For any other context it gives the class name of the context itself.
 */
package com.selvivo.kindle.utils;

import androidx.fragment.app.Fragment;
import android.content.Context;

import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.activity.NewUserActivity;
import com.selvivo.kindle.ui.fragments.strategies.GoodFragmentManager;

public class LogUtils {
  public static String getCurrentScreenName(Context context) {
    String currentScreen = null;
    if (context instanceof MainActivity) {
      GoodFragmentManager fragmentStrategy = ((MainActivity)context).getFragmentStrategy();
      Fragment currentFragment = fragmentStrategy.getCurrentFragment();
      currentScreen = currentFragment.getClass().getName();
    } else if (context instanceof NewUserActivity) {
      currentScreen = ((NewUserActivity)context).getCurrentNuxStepClassName();
    } else {
      currentScreen = context.getClass().getName();
    }
    return currentScreen;
  }
}
