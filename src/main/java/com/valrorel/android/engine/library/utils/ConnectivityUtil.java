package com.valrorel.android.engine.library.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public abstract class ConnectivityUtil {

  /**
   * Gets the current network connectivity info.
   *
   * @param context the application context
   * @return the network info of the active network or null if none is available
   */
  public static NetworkInfo getNetworkInfo(Context context) {
    ConnectivityManager cm =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // getSystemService may return null, for example on a restricted context. In that case this
    // returns null, the same as having no active network.
    return cm != null ? cm.getActiveNetworkInfo() : null;
  }

}
