/*
 * Binds the ten required child views of the book_preview layout to public final fields: three drop
 * shadow, cover and title triples, plus the add-image view. inflate inflates without attaching,
 * optionally adds the root to parent, and hands it to bind. bind checks every ID in field order,
 * then either returns a binding over the FrameLayout root or throws a NullPointerException naming
 * the first absent ID. The three cover slots are separate fields with no array over them, so code
 * that fills them must address each one by name.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

/**
 * Binding for book_preview: the three stacked book covers of a list preview, each with a drop shadow and a title shown when its image fails, and the add-image prompt.
 */
public final class BookPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as plain View, so whatever widget class the layout uses at this ID binds without a cast
   * failure.
   */
  @NonNull
  public final View dropShadowImage1;

  /**
   * Typed as ImageView, so the view at book_cover_1 must be an ImageView or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ImageView bookCover1;

  @NonNull
  public final TextView titleCover1;

  @NonNull
  public final View dropShadowImage2;

  @NonNull
  public final ImageView bookCover2;

  @NonNull
  public final TextView titleCover2;

  @NonNull
  public final View dropShadowImage3;

  @NonNull
  public final ImageView bookCover3;

  @NonNull
  public final TextView titleCover3;

  @NonNull
  public final View addImage;

  private BookPreviewBinding(@NonNull FrameLayout rootView, @NonNull View dropShadowImage1, @NonNull ImageView bookCover1, @NonNull TextView titleCover1, @NonNull View dropShadowImage2, @NonNull ImageView bookCover2, @NonNull TextView titleCover2, @NonNull View dropShadowImage3, @NonNull ImageView bookCover3, @NonNull TextView titleCover3, @NonNull View addImage) {
    this.rootView = rootView;
    this.dropShadowImage1 = dropShadowImage1;
    this.bookCover1 = bookCover1;
    this.titleCover1 = titleCover1;
    this.dropShadowImage2 = dropShadowImage2;
    this.bookCover2 = bookCover2;
    this.titleCover2 = titleCover2;
    this.dropShadowImage3 = dropShadowImage3;
    this.bookCover3 = bookCover3;
    this.titleCover3 = titleCover3;
    this.addImage = addImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while not attaching gives the root the parent's layout params. With
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.book_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the same order as the fields, so when several views are absent only the first
    // is reported, e.g. drop_shadow_image_1 before add_image. id carries that ID to the error
    // path.
    missingId: {
      id = R.id.drop_shadow_image_1;
      // findChildViewById searches only below rootView, never rootView itself.
      View dropShadowImage1 = ViewBindings.findChildViewById(rootView, id);
      if (dropShadowImage1 == null) {
        break missingId;
      }

      id = R.id.book_cover_1;
      ImageView bookCover1 = ViewBindings.findChildViewById(rootView, id);
      if (bookCover1 == null) {
        break missingId;
      }

      id = R.id.title_cover_1;
      TextView titleCover1 = ViewBindings.findChildViewById(rootView, id);
      if (titleCover1 == null) {
        break missingId;
      }

      id = R.id.drop_shadow_image_2;
      View dropShadowImage2 = ViewBindings.findChildViewById(rootView, id);
      if (dropShadowImage2 == null) {
        break missingId;
      }

      id = R.id.book_cover_2;
      ImageView bookCover2 = ViewBindings.findChildViewById(rootView, id);
      if (bookCover2 == null) {
        break missingId;
      }

      id = R.id.title_cover_2;
      TextView titleCover2 = ViewBindings.findChildViewById(rootView, id);
      if (titleCover2 == null) {
        break missingId;
      }

      id = R.id.drop_shadow_image_3;
      View dropShadowImage3 = ViewBindings.findChildViewById(rootView, id);
      if (dropShadowImage3 == null) {
        break missingId;
      }

      id = R.id.book_cover_3;
      ImageView bookCover3 = ViewBindings.findChildViewById(rootView, id);
      if (bookCover3 == null) {
        break missingId;
      }

      id = R.id.title_cover_3;
      TextView titleCover3 = ViewBindings.findChildViewById(rootView, id);
      if (titleCover3 == null) {
        break missingId;
      }

      id = R.id.add_image;
      View addImage = ViewBindings.findChildViewById(rootView, id);
      if (addImage == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new BookPreviewBinding((FrameLayout) rootView, dropShadowImage1, bookCover1, titleCover1, dropShadowImage2, bookCover2, titleCover2, dropShadowImage3, bookCover3, titleCover3, addImage);
    }
    // The int ID becomes its resource entry name for the message, so the exception shows which
    // view ID was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
