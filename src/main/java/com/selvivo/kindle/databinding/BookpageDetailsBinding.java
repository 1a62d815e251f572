/*
 * Gives typed access to the three text views of the bookpage_details layout: page count,
 * publication date and ISBN. inflate builds the layout and passes its root to bind. bind looks
 * each view up by ID in turn and returns a binding only when all three are found; otherwise it
 * throws, naming the first missing one.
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

/**
 * Binding for bookpage_details: the book details line: page count, publication date and ISBN, each shown only when known.
 */
public final class BookpageDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pageCount;

  @NonNull
  public final TextView publicationDate;

  @NonNull
  public final TextView isbnNumber;

  private BookpageDetailsBinding(@NonNull LinearLayout rootView, @NonNull TextView pageCount, @NonNull TextView publicationDate, @NonNull TextView isbnNumber) {
    this.rootView = rootView;
    this.pageCount = pageCount;
    this.publicationDate = publicationDate;
    this.isbnNumber = isbnNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookpageDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout's own root instead of the parent, which
    // is what bind expects; the root is added to the parent separately, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.bookpage_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookpageDetailsBinding bind(@NonNull View rootView) {
    // Each lookup sets id before searching, so a break out of missingId leaves the absent view's
    // ID for the error: a layout with no isbn_number view gives an exception naming that resource.
    int id;
    missingId: {
      id = R.id.page_count;
      TextView pageCount = ViewBindings.findChildViewById(rootView, id);
      if (pageCount == null) {
        break missingId;
      }

      id = R.id.publication_date;
      TextView publicationDate = ViewBindings.findChildViewById(rootView, id);
      if (publicationDate == null) {
        break missingId;
      }

      id = R.id.isbn_number;
      TextView isbnNumber = ViewBindings.findChildViewById(rootView, id);
      if (isbnNumber == null) {
        break missingId;
      }

      return new BookpageDetailsBinding((LinearLayout) rootView, pageCount, publicationDate, isbnNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
