/*
 * Binds a footer whose RelativeLayout root holds one required button, exposed as rnrNextButton,
 * from a view the caller has already inflated.
 */
package com.selvivo.kindle.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class RnrPageFooterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button rnrNextButton;

  private RnrPageFooterBinding(@NonNull RelativeLayout rootView, @NonNull Button rnrNextButton) {
    this.rootView = rootView;
    this.rnrNextButton = rnrNextButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RnrPageFooterBinding bind(@NonNull View rootView) {
    // With a single lookup there is no labeled block. The error names rnr_next_button directly, so
    // a footer lacking the button throws NullPointerException with that ID.
    Button rnrNextButton = ViewBindings.findChildViewById(rootView, R.id.rnr_next_button);
    if (rnrNextButton == null) {
      String missingId = rootView.getResources().getResourceName(R.id.rnr_next_button);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast to RelativeLayout is unchecked and throws ClassCastException for any other root
    // type.
    return new RnrPageFooterBinding((RelativeLayout) rootView, rnrNextButton);
  }
}
