/*
 * Binds the bookpage_viewpager layout: two image views, a BlurredBookBackgroundView and a share
 * image, all under a RelativeLayout root. inflate creates the layout and forwards its root to
 * bind. bind looks up each child by id in alphabetical order of id name. It builds the binding
 * only when all four children are present; otherwise it throws, naming the first id it could not
 * find.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.widgets.BlurredBookBackgroundView;

public final class BookpageViewpagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bfBookEmpty;

  @NonNull
  public final ImageView bfBookImage;

  @NonNull
  public final RelativeLayout bookpageViewpager;

  @NonNull
  public final BlurredBookBackgroundView bookpageViewpagerBackground;

  @NonNull
  public final ImageView shareButton;

  private BookpageViewpagerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView bfBookEmpty, @NonNull ImageView bfBookImage,
      @NonNull RelativeLayout bookpageViewpager,
      @NonNull BlurredBookBackgroundView bookpageViewpagerBackground,
      @NonNull ImageView shareButton) {
    this.rootView = rootView;
    this.bfBookEmpty = bfBookEmpty;
    this.bfBookImage = bfBookImage;
    this.bookpageViewpager = bookpageViewpager;
    this.bookpageViewpagerBackground = bookpageViewpagerBackground;
    this.shareButton = shareButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookpageViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only for layout params. With attachToParent true it must be non-null, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.bookpage_viewpager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookpageViewpagerBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource that was not found.
    int id;
    missingId: {
      id = R.id.bf_book_empty;
      ImageView bfBookEmpty = ViewBindings.findChildViewById(rootView, id);
      if (bfBookEmpty == null) {
        break missingId;
      }

      id = R.id.bf_book_image;
      ImageView bfBookImage = ViewBindings.findChildViewById(rootView, id);
      if (bfBookImage == null) {
        break missingId;
      }

      // This is the same reference as rootView. A root that is not a RelativeLayout throws
      // ClassCastException here, after the two image lookups.
      RelativeLayout bookpageViewpager = (RelativeLayout) rootView;

      id = R.id.bookpage_viewpager_background;
      // The lookup is generic, so the result is cast to BlurredBookBackgroundView on assignment. A
      // view of another class under this id throws ClassCastException.
      BlurredBookBackgroundView bookpageViewpagerBackground = ViewBindings.findChildViewById(rootView, id);
      if (bookpageViewpagerBackground == null) {
        break missingId;
      }

      id = R.id.share_button;
      ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      return new BookpageViewpagerBinding((RelativeLayout) rootView, bfBookEmpty, bfBookImage,
          bookpageViewpager, bookpageViewpagerBackground, shareButton);
    }
    // Example: if bf_book_empty, bf_book_image and the background are found but share_button is
    // absent, id holds R.id.share_button here, and the message ends in id/share_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
