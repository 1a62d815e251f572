/*
 * Binds the shelver_create_new_tag layout, a LinearLayout root holding one Button, to a typed
 * field. inflate builds the layout and delegates to bind, which looks up the button by id and
 * throws if it is absent.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class ShelverCreateNewTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button createNewTagOrShelf;

  private ShelverCreateNewTagBinding(@NonNull LinearLayout rootView,
      @NonNull Button createNewTagOrShelf) {
    this.rootView = rootView;
    this.createNewTagOrShelf = createNewTagOrShelf;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShelverCreateNewTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, addView is called on parent, so parent must not be null in that
    // case; otherwise the root comes back unattached.
    View root = inflater.inflate(R.layout.shelver_create_new_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelverCreateNewTagBinding bind(@NonNull View rootView) {
    int id;
    // There is a single lookup here, so an exception raised after this block always names
    // create_new_tag_or_shelf.
    missingId: {
      id = R.id.create_new_tag_or_shelf;
      Button createNewTagOrShelf = ViewBindings.findChildViewById(rootView, id);
      if (createNewTagOrShelf == null) {
        break missingId;
      }

      return new ShelverCreateNewTagBinding((LinearLayout) rootView, createNewTagOrShelf);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
