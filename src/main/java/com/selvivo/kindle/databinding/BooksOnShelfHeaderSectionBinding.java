/*
 * Binds the four required children of the books_on_shelf_header_section layout (two TextViews, an
 * ImageButton and a plain View) under a ConstraintLayout root. inflate builds the layout and
 * passes it to bind. bind checks option, order_swap_button, post_header_drop_shadow and
 * sorted_by_title in that order. It throws NullPointerException naming the first one it cannot
 * find.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class BooksOnShelfHeaderSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout booksOnShelfHeaderSection;

  @NonNull
  public final TextView option;

  @NonNull
  public final ImageButton orderSwapButton;

  /**
   * This field is typed as plain View, so whatever view class the layout places under this id is
   * accepted.
   */
  @NonNull
  public final View postHeaderDropShadow;

  @NonNull
  public final TextView sortedByTitle;

  private BooksOnShelfHeaderSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout booksOnShelfHeaderSection, @NonNull TextView option,
      @NonNull ImageButton orderSwapButton, @NonNull View postHeaderDropShadow,
      @NonNull TextView sortedByTitle) {
    this.rootView = rootView;
    this.booksOnShelfHeaderSection = booksOnShelfHeaderSection;
    this.option = option;
    this.orderSwapButton = orderSwapButton;
    this.postHeaderDropShadow = postHeaderDropShadow;
    this.sortedByTitle = sortedByTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BooksOnShelfHeaderSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. When attachToParent is true it must be non-null, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.books_on_shelf_header_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BooksOnShelfHeaderSectionBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource that was not found.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException even when children are missing. id is still unassigned here, but every
      // break follows an assignment, which keeps id definitely assigned at the throw.
      ConstraintLayout booksOnShelfHeaderSection = (ConstraintLayout) rootView;

      id = R.id.option;
      TextView option = ViewBindings.findChildViewById(rootView, id);
      if (option == null) {
        break missingId;
      }

      id = R.id.order_swap_button;
      ImageButton orderSwapButton = ViewBindings.findChildViewById(rootView, id);
      if (orderSwapButton == null) {
        break missingId;
      }

      id = R.id.post_header_drop_shadow;
      View postHeaderDropShadow = ViewBindings.findChildViewById(rootView, id);
      if (postHeaderDropShadow == null) {
        break missingId;
      }

      id = R.id.sorted_by_title;
      TextView sortedByTitle = ViewBindings.findChildViewById(rootView, id);
      if (sortedByTitle == null) {
        break missingId;
      }

      return new BooksOnShelfHeaderSectionBinding((ConstraintLayout) rootView,
          booksOnShelfHeaderSection, option, orderSwapButton, postHeaderDropShadow, sortedByTitle);
    }
    // Example: if only order_swap_button is missing, option is found first, then id becomes
    // R.id.order_swap_button and the break lands here with that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
