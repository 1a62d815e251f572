/*
 * Binds the remove_from_my_books layout, a FrameLayout root with one required Button. inflate
 * creates the layout and hands it to bind, and bind can also wrap an existing view. With only one
 * child there is no labeled block, so a missing button throws at once with its resource name.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class RemoveFromMyBooksBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button removeFromMyBooks;

  private RemoveFromMyBooksBinding(@NonNull FrameLayout rootView,
      @NonNull Button removeFromMyBooks) {
    this.rootView = rootView;
    this.removeFromMyBooks = removeFromMyBooks;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RemoveFromMyBooksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. With attachToParent true it must be non-null, and
    // the view is added to it before bind checks for the button.
    View root = inflater.inflate(R.layout.remove_from_my_books, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RemoveFromMyBooksBinding bind(@NonNull View rootView) {
    int id = R.id.remove_from_my_books;
    Button removeFromMyBooks = ViewBindings.findChildViewById(rootView, id);
    if (removeFromMyBooks == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root cast to FrameLayout runs after the button check, so a wrong root type raises a
    // ClassCastException rather than the missing-view error.
    return new RemoveFromMyBooksBinding((FrameLayout) rootView, removeFromMyBooks);
  }
}
