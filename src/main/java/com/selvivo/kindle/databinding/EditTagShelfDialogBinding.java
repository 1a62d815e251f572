/*
 * Wraps an inflated edit-tag-or-shelf dialog layout in one object that holds direct, typed
 * references to its buttons, text fields, hint and warning views. Callers either inflate the
 * layout through inflate, which then delegates to bind, or hand an already inflated root to bind.
 * bind looks up each required child by id in a fixed order and stops at the first one that is
 * absent, throwing with that id's resource name. The root view doubles as the linearLayout field,
 * so the root must be a ConstraintLayout.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class EditTagShelfDialogBinding implements ViewBinding {
  /**
   * Same object as linearLayout; getRoot returns it as the view a dialog or parent should show.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final TextView error;

  /**
   * Not looked up by id: bind fills it with the root view itself, so it and getRoot refer to one
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final TextView nameLengthHint;

  @NonNull
  public final Button save;

  @NonNull
  public final EditText tagOrShelfName;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView warningIcon;

  private EditTagShelfDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button cancel,
      @NonNull TextView error, @NonNull ConstraintLayout linearLayout,
      @NonNull TextView nameLengthHint, @NonNull Button save, @NonNull EditText tagOrShelfName,
      @NonNull TextView title, @NonNull ImageView warningIcon) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.error = error;
    this.linearLayout = linearLayout;
    this.nameLengthHint = nameLengthHint;
    this.save = save;
    this.tagOrShelfName = tagOrShelfName;
    this.title = title;
    this.warningIcon = warningIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditTagShelfDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the parent supply layout params to the inflated root without attaching
    // it, so the attach below is the only place the view joins the parent.
    View root = inflater.inflate(R.layout.edit_tag_shelf_dialog, parent, false);
    // With attachToParent true, parent is dereferenced and must be non-null even though it is
    // marked nullable.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditTagShelfDialogBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // Lookups run in this order, so if several views are missing, only the first absent one
      // (cancel before error and so on) is named in the exception.
      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      // A cast of the root, not a lookup; a root of another type fails here with a
      // ClassCastException rather than the missing-view error.
      ConstraintLayout linearLayout = (ConstraintLayout) rootView;

      id = R.id.name_length_hint;
      TextView nameLengthHint = ViewBindings.findChildViewById(rootView, id);
      if (nameLengthHint == null) {
        break missingId;
      }

      id = R.id.save;
      Button save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.tag_or_shelf_name;
      EditText tagOrShelfName = ViewBindings.findChildViewById(rootView, id);
      if (tagOrShelfName == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.warning_icon;
      ImageView warningIcon = ViewBindings.findChildViewById(rootView, id);
      if (warningIcon == null) {
        break missingId;
      }

      return new EditTagShelfDialogBinding((ConstraintLayout) rootView, cancel, error,
          linearLayout, nameLengthHint, save, tagOrShelfName, title, warningIcon);
    }
    // Converts the int id of the first absent view into its full resource name, giving a readable
    // message instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
