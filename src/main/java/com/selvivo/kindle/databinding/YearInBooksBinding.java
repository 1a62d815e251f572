/*
 * Binds the year_in_books layout, a LinearLayout root, to typed fields for a nested LinearLayout,
 * a ConstraintLayout, a count TextView, an ImageView and a label TextView. inflate builds the
 * layout and hands it to bind. bind finds all five views by id among the root's descendants and
 * throws a NullPointerException naming the first one missing.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class YearInBooksBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout emptyViewNoHeight;

  /**
   * Looked up below the root, so unlike rootView it is a descendant and not the root itself.
   */
  @NonNull
  public final ConstraintLayout yearInBooks;

  @NonNull
  public final TextView yearInBooksBookCount;

  @NonNull
  public final ImageView yearInBooksIcon;

  @NonNull
  public final TextView yearInBooksLabel;

  private YearInBooksBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout emptyViewNoHeight, @NonNull ConstraintLayout yearInBooks,
      @NonNull TextView yearInBooksBookCount, @NonNull ImageView yearInBooksIcon,
      @NonNull TextView yearInBooksLabel) {
    this.rootView = rootView;
    this.emptyViewNoHeight = emptyViewNoHeight;
    this.yearInBooks = yearInBooks;
    this.yearInBooksBookCount = yearInBooksBookCount;
    this.yearInBooksIcon = yearInBooksIcon;
    this.yearInBooksLabel = yearInBooksLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static YearInBooksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the root take layout params from
    // parent. When attachToParent is true, addView is then called on parent, so parent cannot be
    // null in that case.
    View root = inflater.inflate(R.layout.year_in_books, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static YearInBooksBinding bind(@NonNull View rootView) {
    int id;
    // Ids are tried from empty_view_no_height through year_in_books_label. For example, if only
    // year_in_books_icon is missing, the three ids before it are found, the label is never
    // checked, and the message names year_in_books_icon.
    missingId: {
      id = R.id.empty_view_no_height;
      LinearLayout emptyViewNoHeight = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewNoHeight == null) {
        break missingId;
      }

      id = R.id.year_in_books;
      ConstraintLayout yearInBooks = ViewBindings.findChildViewById(rootView, id);
      if (yearInBooks == null) {
        break missingId;
      }

      id = R.id.year_in_books_book_count;
      TextView yearInBooksBookCount = ViewBindings.findChildViewById(rootView, id);
      if (yearInBooksBookCount == null) {
        break missingId;
      }

      id = R.id.year_in_books_icon;
      ImageView yearInBooksIcon = ViewBindings.findChildViewById(rootView, id);
      if (yearInBooksIcon == null) {
        break missingId;
      }

      id = R.id.year_in_books_label;
      TextView yearInBooksLabel = ViewBindings.findChildViewById(rootView, id);
      if (yearInBooksLabel == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException, but
      // only after all five lookups succeed.
      return new YearInBooksBinding((LinearLayout) rootView, emptyViewNoHeight, yearInBooks,
          yearInBooksBookCount, yearInBooksIcon, yearInBooksLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
