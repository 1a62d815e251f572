/*
 * Holds typed references to the views of the bookpage_information layout so callers skip repeated
 * id lookups. inflate builds the layout from resources, adds it to a parent only on request, and
 * hands the new root to bind. bind can also be called on a view inflated elsewhere. bind resolves
 * each required child by id, wraps review_summary in its own ReviewSummaryIdealBinding, and
 * constructs the binding only after every lookup succeeds.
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

public final class BookpageInformationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bookInfoAuthor;

  @NonNull
  public final TextView bookInfoTitle;

  @NonNull
  public final LinearLayout bookpageInformation;

  @NonNull
  public final ReviewSummaryIdealBinding reviewSummary;

  @NonNull
  public final FlexboxLayout seriesContainer;

  private BookpageInformationBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bookInfoAuthor, @NonNull TextView bookInfoTitle,
      @NonNull LinearLayout bookpageInformation, @NonNull ReviewSummaryIdealBinding reviewSummary,
      @NonNull FlexboxLayout seriesContainer) {
    this.rootView = rootView;
    this.bookInfoAuthor = bookInfoAuthor;
    this.bookInfoTitle = bookInfoTitle;
    this.bookpageInformation = bookpageInformation;
    this.reviewSummary = reviewSummary;
    this.seriesContainer = seriesContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookpageInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout params from the parent
    // without adding the view. When attachToParent is true, parent must be non-null, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.bookpage_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookpageInformationBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource that was not found.
    int id;
    missingId: {
      id = R.id.book_info_author;
      TextView bookInfoAuthor = ViewBindings.findChildViewById(rootView, id);
      if (bookInfoAuthor == null) {
        break missingId;
      }

      id = R.id.book_info_title;
      TextView bookInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookInfoTitle == null) {
        break missingId;
      }

      // The root itself is the bookpageInformation view, so this field and rootView are the same
      // object. The cast throws ClassCastException if the root is not a LinearLayout, but only
      // after both text views were found.
      LinearLayout bookpageInformation = (LinearLayout) rootView;

      id = R.id.review_summary;
      View reviewSummary = ViewBindings.findChildViewById(rootView, id);
      if (reviewSummary == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind propagates out of this bind unchanged.
      ReviewSummaryIdealBinding binding_reviewSummary = ReviewSummaryIdealBinding.bind(reviewSummary);

      id = R.id.series_container;
      FlexboxLayout seriesContainer = ViewBindings.findChildViewById(rootView, id);
      if (seriesContainer == null) {
        break missingId;
      }

      return new BookpageInformationBinding((LinearLayout) rootView, bookInfoAuthor, bookInfoTitle,
          bookpageInformation, binding_reviewSummary, seriesContainer);
    }
    // Reached only through a break, since the block's one normal exit is the return. Example: if
    // book_info_title is absent, id still holds R.id.book_info_title, and the message ends in
    // id/book_info_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
