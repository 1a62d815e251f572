/*
 * Binds the shelver_shelf_item layout to typed fields: a ConstraintLayout root containing a plain
 * View, a RadioButton and two TextViews. inflate creates the layout and hands it to bind. bind
 * resolves the children by id in declaration order and throws a NullPointerException naming the
 * first one not found.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class ShelverShelfItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed only as View, so callers get no widget-specific methods without a cast.
   */
  @NonNull
  public final View bar;

  @NonNull
  public final RadioButton radioButton;

  /**
   * Same instance as rootView, kept under the name shelf.
   */
  @NonNull
  public final ConstraintLayout shelf;

  @NonNull
  public final TextView shelfCount;

  @NonNull
  public final TextView shelfName;

  private ShelverShelfItemBinding(@NonNull ConstraintLayout rootView, @NonNull View bar,
      @NonNull RadioButton radioButton, @NonNull ConstraintLayout shelf,
      @NonNull TextView shelfCount, @NonNull TextView shelfName) {
    this.rootView = rootView;
    this.bar = bar;
    this.radioButton = radioButton;
    this.shelf = shelf;
    this.shelfCount = shelfCount;
    this.shelfName = shelfName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShelverShelfItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shelver_shelf_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelverShelfItemBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id left at that lookup. For example, a missing radio_button
    // skips shelf_count and shelf_name, and the message reports radio_button.
    missingId: {
      id = R.id.bar;
      View bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.radio_button;
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      // Lookups cover only descendants, so shelf comes from casting the root. This cast runs after
      // bar and radio_button are found and before the two text views are checked.
      ConstraintLayout shelf = (ConstraintLayout) rootView;

      id = R.id.shelf_count;
      TextView shelfCount = ViewBindings.findChildViewById(rootView, id);
      if (shelfCount == null) {
        break missingId;
      }

      id = R.id.shelf_name;
      TextView shelfName = ViewBindings.findChildViewById(rootView, id);
      if (shelfName == null) {
        break missingId;
      }

      return new ShelverShelfItemBinding((ConstraintLayout) rootView, bar, radioButton, shelf,
          shelfCount, shelfName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
