/*
 * Builds one-entry Bundles for a string, Serializable or boolean value. Each overload sizes the
 * Bundle for one mapping and stores the value under the given key.
 */
package com.selvivo.kindle.utils;

import android.os.Bundle;

import java.io.Serializable;

public abstract class BundleUtils {

  public static Bundle singletonBundle(String key, String value) {
    Bundle bundle = new Bundle(1);
    bundle.putString(key, value);
    return bundle;
  }

  public static Bundle singletonBundle(String key, Serializable value) {
    Bundle bundle = new Bundle(1);
    bundle.putSerializable(key, value);
    return bundle;
  }

  public static Bundle singletonBundle(String key, boolean value) {
    Bundle bundle = new Bundle(1);
    bundle.putBoolean(key, value);
    return bundle;
  }

}
