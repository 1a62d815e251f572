/*
 * Binds a RelativeLayout root holding a bar view, a RecyclerView of options and a header TextView.
 * inflate expands the picker layout and hands the new root to bind. bind finds the three children
 * by id and returns the binding, or throws naming the first absent one.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class PickerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View bar;

  @NonNull
  public final RecyclerView optionList;

  @NonNull
  public final TextView pickerHeader;

  private PickerBinding(@NonNull RelativeLayout rootView, @NonNull View bar,
      @NonNull RecyclerView optionList, @NonNull TextView pickerHeader) {
    this.rootView = rootView;
    this.bar = bar;
    this.optionList = optionList;
    this.pickerHeader = pickerHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false so that bind gets this root; when attachToParent is true, addView is called
    // on parent, which then must not be null.
    View root = inflater.inflate(R.layout.picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the block with its id set.
    int id;
    missingId: {
      // PickerOptionItemBinding uses the same id. The lookup here returns the first matching view
      // found under this rootView.
      id = R.id.bar;
      View bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.option_list;
      RecyclerView optionList = ViewBindings.findChildViewById(rootView, id);
      if (optionList == null) {
        break missingId;
      }

      id = R.id.picker_header;
      TextView pickerHeader = ViewBindings.findChildViewById(rootView, id);
      if (pickerHeader == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other type throws a ClassCastException after
      // all children were found.
      return new PickerBinding((RelativeLayout) rootView, bar, optionList, pickerHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
