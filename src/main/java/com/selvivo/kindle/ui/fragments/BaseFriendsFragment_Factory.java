/*
 * Creates BaseFriendsFragment instances through its no-argument constructor for the injection
 * framework.
 */
package com.selvivo.kindle.ui.fragments;

import dagger.internal.Provider;

public abstract class BaseFriendsFragment_Factory implements Provider {
  public static BaseFriendsFragment newInstance() {
    return new BaseFriendsFragment();
  }
}
