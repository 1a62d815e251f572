/*
 * A screen with no data: loading and display do nothing, and every resume shows the
 * unauthorized-user quit dialog. It does not require a signed-in user, so it can appear for one
 * who is not authorized.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.utils.UiUtils;

/**
 * Shows the unauthorized-user quit dialog when resumed.
 */
public class MustBeUserFragment extends GoodFragment {
  @Override protected void startDataLoad(LoadingKcaService pageKcaService) {
  }

  @Override protected void doDisplayData(Object responseObject) {
  }

  @Override
  public void onResume() {
    super.onResume();
    UiUtils.displayUnauthorizedQuitDialog(getActivity());
  }

  @Override
  public String getAnalyticsPageName() {
    // Not meant to ever be used, so return null;
    return null;
  }

  @Override
  public boolean isGoodreadsUserRequired() {
    return false;
  }
}
