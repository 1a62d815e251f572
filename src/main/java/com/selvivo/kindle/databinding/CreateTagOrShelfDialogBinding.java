/*
 * Binds the create_tag_or_shelf_dialog layout: two Buttons, two RadioButtons, an EditText, an
 * ImageView and four TextViews under a ConstraintLayout root. inflate creates the layout and
 * forwards its root to bind. bind checks the ten children in a fixed order and throws
 * NullPointerException naming the first one that is absent. The binding only holds references; no
 * listeners, checked state or text are set here.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class CreateTagOrShelfDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final TextView caption;

  @NonNull
  public final TextView error;

  /**
   * Holds the root view itself, typed ConstraintLayout, so it is the same object rootView refers
   * to.
   */
  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final TextView nameLengthHint;

  @NonNull
  public final RadioButton radioShelf;

  @NonNull
  public final RadioButton radioTag;

  @NonNull
  public final Button save;

  @NonNull
  public final EditText tagOrShelfName;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView warningIcon;

  private CreateTagOrShelfDialogBinding(@NonNull ConstraintLayout rootView, @NonNull Button cancel,
      @NonNull TextView caption, @NonNull TextView error,
      @NonNull ConstraintLayout linearLayout, @NonNull TextView nameLengthHint,
      @NonNull RadioButton radioShelf, @NonNull RadioButton radioTag, @NonNull Button save,
      @NonNull EditText tagOrShelfName, @NonNull TextView title, @NonNull ImageView warningIcon) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.caption = caption;
    this.error = error;
    this.linearLayout = linearLayout;
    this.nameLengthHint = nameLengthHint;
    this.radioShelf = radioShelf;
    this.radioTag = radioTag;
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
  public static CreateTagOrShelfDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. With attachToParent true it must be non-null, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.create_tag_or_shelf_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateTagOrShelfDialogBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource that was not found.
    int id;
    missingId: {
      // Lookups run in alphabetical order of id name, with the root cast placed where its own name
      // falls. The reported id is therefore the alphabetically first missing one.
      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.caption;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.error;
      TextView error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      // The root is cast partway through, after cancel, caption and error are found. A wrong root
      // type therefore raises ClassCastException only if those three exist.
      ConstraintLayout linearLayout = (ConstraintLayout) rootView;

      id = R.id.name_length_hint;
      TextView nameLengthHint = ViewBindings.findChildViewById(rootView, id);
      if (nameLengthHint == null) {
        break missingId;
      }

      id = R.id.radio_shelf;
      RadioButton radioShelf = ViewBindings.findChildViewById(rootView, id);
      if (radioShelf == null) {
        break missingId;
      }

      id = R.id.radio_tag;
      RadioButton radioTag = ViewBindings.findChildViewById(rootView, id);
      if (radioTag == null) {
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

      // All ten lookups succeeded. The constructor just stores each reference, and the final
      // fields never change afterwards.
      return new CreateTagOrShelfDialogBinding((ConstraintLayout) rootView, cancel, caption, error,
          linearLayout, nameLengthHint, radioShelf, radioTag, save, tagOrShelfName, title,
          warningIcon);
    }
    // Example: if radio_tag and warning_icon are both absent, the break at radio_tag fires first,
    // so only id/radio_tag is reported. Once radio_tag is added, the next bind fails on
    // warning_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
