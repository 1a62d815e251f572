/*
 * Builds navigation directions for the samples download screen by wrapping the readers-to-follow
 * action id without any arguments.
 */
package com.selvivo.kindle.ui.fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.selvivo.kindle.R;

public abstract class SamplesDownloadFragmentDirections {
  public static NavDirections actionGetReadersToFollow() {
    return new ActionOnlyNavDirections(R.id.action_get_readers_to_follow);
  }
}
