/*
 * Binds the shelver_tags_recycler_view layout to typed fields: a LinearLayout root holding an
 * empty-state TextView and a FlexboxLayout. inflate builds the layout and routes it through bind,
 * which finds each child by id and throws on the first missing one.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;
import com.google.android.flexbox.FlexboxLayout;

public final class ShelverTagsRecyclerViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyTagsView;

  /**
   * The view found under tags_list must really be a FlexboxLayout from the Flexbox library, or the
   * assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final FlexboxLayout tagsList;

  private ShelverTagsRecyclerViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyTagsView, @NonNull FlexboxLayout tagsList) {
    this.rootView = rootView;
    this.emptyTagsView = emptyTagsView;
    this.tagsList = tagsList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShelverTagsRecyclerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for the root's layout params. When attachToParent is true,
    // addView needs parent to be non-null.
    View root = inflater.inflate(R.layout.shelver_tags_recycler_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelverTagsRecyclerViewBinding bind(@NonNull View rootView) {
    int id;
    // empty_tags_view is checked first, then tags_list; whichever is missing first ends up in the
    // exception message.
    missingId: {
      id = R.id.empty_tags_view;
      TextView emptyTagsView = ViewBindings.findChildViewById(rootView, id);
      if (emptyTagsView == null) {
        break missingId;
      }

      id = R.id.tags_list;
      FlexboxLayout tagsList = ViewBindings.findChildViewById(rootView, id);
      if (tagsList == null) {
        break missingId;
      }

      return new ShelverTagsRecyclerViewBinding((LinearLayout) rootView, emptyTagsView, tagsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
