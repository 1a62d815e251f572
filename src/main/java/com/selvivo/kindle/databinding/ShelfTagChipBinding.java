/*
 * Holds typed references to the views of the shelf_tag_chip layout, a ConstraintLayout root with
 * two TextViews. A caller either uses inflate, which builds the layout and hands it to bind, or
 * calls bind on a view that is already inflated. bind looks up each child by id and throws as soon
 * as one is absent.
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

public final class ShelfTagChipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView shelfTagItemCount;

  @NonNull
  public final TextView shelfTagName;

  private ShelfTagChipBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView shelfTagItemCount, @NonNull TextView shelfTagName) {
    this.rootView = rootView;
    this.shelfTagItemCount = shelfTagItemCount;
    this.shelfTagName = shelfTagName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShelfTagChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // left to the explicit addView below, so when attachToParent is true the parent must not be
    // null.
    View root = inflater.inflate(R.layout.shelf_tag_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfTagChipBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id set to the lookup that failed, so the exception below names the first
    // missing view. For example, with shelf_tag_name absent, the message ends in
    // package:id/shelf_tag_name.
    missingId: {
      id = R.id.shelf_tag_item_count;
      TextView shelfTagItemCount = ViewBindings.findChildViewById(rootView, id);
      if (shelfTagItemCount == null) {
        break missingId;
      }

      id = R.id.shelf_tag_name;
      TextView shelfTagName = ViewBindings.findChildViewById(rootView, id);
      if (shelfTagName == null) {
        break missingId;
      }

      return new ShelfTagChipBinding((ConstraintLayout) rootView, shelfTagItemCount, shelfTagName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
