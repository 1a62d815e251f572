/*
 * Supplies the navigation used to leave the reporting details screen on success, as an
 * argument-free NavDirections wrapping the action_success id.
 */
package com.selvivo.kindle.ui.fragments.contentreporting;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.selvivo.kindle.R;

public abstract class EnterReportingDetailsFragmentDirections {
  public static NavDirections actionSuccess() {
    return new ActionOnlyNavDirections(R.id.action_success);
  }
}
