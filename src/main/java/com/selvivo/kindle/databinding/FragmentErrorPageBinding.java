/*
 * Binds the error page layout, an image, an error message, a how-to-fix message and a reload
 * button under a LinearLayout root, to a holder of typed references. Unlike most bindings nearby
 * it has no inflate method, so it can only wrap a root that was already inflated elsewhere. bind
 * finds four children by id in order and throws a NullPointerException naming the first absent
 * one.
 */
package com.selvivo.kindle.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class FragmentErrorPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final TextView howToFixMessage;

  @NonNull
  public final Button reloadButton;

  private FragmentErrorPageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView errorImage, @NonNull TextView errorMessage,
      @NonNull TextView howToFixMessage, @NonNull Button reloadButton) {
    this.rootView = rootView;
    this.errorImage = errorImage;
    this.errorMessage = errorMessage;
    this.howToFixMessage = howToFixMessage;
    this.reloadButton = reloadButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The only way to build this binding; the caller supplies an inflated error page root, for
   * example one from a fragment's view.
   */
  @NonNull
  public static FragmentErrorPageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // error_image is checked first, so it is the id reported when several views are absent.
      id = R.id.error_image;
      ImageView errorImage = ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.how_to_fix_message;
      TextView howToFixMessage = ViewBindings.findChildViewById(rootView, id);
      if (howToFixMessage == null) {
        break missingId;
      }

      id = R.id.reload_button;
      Button reloadButton = ViewBindings.findChildViewById(rootView, id);
      if (reloadButton == null) {
        break missingId;
      }

      // All four views are non-null here; the root must be a LinearLayout or this cast throws
      // ClassCastException.
      return new FragmentErrorPageBinding((LinearLayout) rootView, errorImage, errorMessage,
          howToFixMessage, reloadButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
