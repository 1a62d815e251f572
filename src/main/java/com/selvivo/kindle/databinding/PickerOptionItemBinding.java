/*
 * Binds a ConstraintLayout root holding a bar view, an ImageView and a TextView, and exposes the
 * root a second time as optionItem. inflate expands the picker_option_item layout and passes the
 * new root to bind. bind looks up the three children by id and returns the binding, or throws
 * naming the first absent id.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class PickerOptionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bar;

  @NonNull
  public final ImageView chosenOption;

  @NonNull
  public final TextView option;

  /**
   * Refers to the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout optionItem;

  private PickerOptionItemBinding(@NonNull ConstraintLayout rootView, @NonNull View bar,
      @NonNull ImageView chosenOption, @NonNull TextView option,
      @NonNull ConstraintLayout optionItem) {
    this.rootView = rootView;
    this.bar = bar;
    this.chosenOption = chosenOption;
    this.option = option;
    this.optionItem = optionItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickerOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that bind gets this root rather than the parent.
    View root = inflater.inflate(R.layout.picker_option_item, parent, false);
    // Requires a non-null parent when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickerOptionItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the block with its id set.
    int id;
    missingId: {
      id = R.id.bar;
      View bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.chosen_option;
      ImageView chosenOption = ViewBindings.findChildViewById(rootView, id);
      if (chosenOption == null) {
        break missingId;
      }

      id = R.id.option;
      TextView option = ViewBindings.findChildViewById(rootView, id);
      if (option == null) {
        break missingId;
      }

      // Taken from the root by cast after the three lookups. It cannot fail as a missing view,
      // only with a ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout optionItem = (ConstraintLayout) rootView;

      return new PickerOptionItemBinding((ConstraintLayout) rootView, bar, chosenOption, option,
          optionItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
