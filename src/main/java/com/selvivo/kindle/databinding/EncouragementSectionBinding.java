/*
 * Binds the encouragement section layout, whose root is a ConstraintLayout, to a holder with a
 * typed reference to its single text view. inflate creates the layout and passes its root to bind;
 * bind alone requires the encouragement_text child and throws a NullPointerException naming that
 * id when it cannot find it.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class EncouragementSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView encouragementText;

  private EncouragementSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView encouragementText) {
    this.rootView = rootView;
    this.encouragementText = encouragementText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EncouragementSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; attaching happens below and only when asked,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.encouragement_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EncouragementSectionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.encouragement_text;
      TextView encouragementText = ViewBindings.findChildViewById(rootView, id);
      if (encouragementText == null) {
        break missingId;
      }

      // Reached only after the text view was found; the root is cast to ConstraintLayout, which
      // throws ClassCastException for any other root type.
      return new EncouragementSectionBinding((ConstraintLayout) rootView, encouragementText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
