/*
 * Callbacks that ShelverActivity implements to show loading, finish with a code, and handle update
 * outcomes.
 */
package com.selvivo.kindle.ui.activity.shelver;

import android.util.Pair;

public interface UpdateShelvesResultHandler {
  void showLoading();

  void finishWithResult(int resultCode, String name);

  void onUpdateShelvesFailure();

  void onUpdateShelvesSuccess(Pair myChoices);
}
