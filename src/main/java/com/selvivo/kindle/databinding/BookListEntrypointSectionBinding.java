/*
 * Gives typed access to the views of the book_list_entrypoint_section layout. inflate inflates the
 * layout and delegates to bind. bind looks up each required child by ID in field order, then
 * either builds the binding over the LinearLayout root or throws, naming the first ID it did not
 * find.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

/**
 * Binding for book_list_entrypoint_section: the lists-by-book entry point on the book page: a horizontal list of lists, its "see all" link and a divider.
 */
public final class BookListEntrypointSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bookListsByBookLayout;

  @NonNull
  public final TextView seeAllLists;

  @NonNull
  public final RecyclerView bookListEntrypointSectionRecyclerview;

  @NonNull
  public final View bottomDivider;

  private BookListEntrypointSectionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout bookListsByBookLayout, @NonNull TextView seeAllLists, @NonNull RecyclerView bookListEntrypointSectionRecyclerview, @NonNull View bottomDivider) {
    this.rootView = rootView;
    this.bookListsByBookLayout = bookListsByBookLayout;
    this.seeAllLists = seeAllLists;
    this.bookListEntrypointSectionRecyclerview = bookListEntrypointSectionRecyclerview;
    this.bottomDivider = bottomDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookListEntrypointSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching still takes layout params from parent. With
    // attachToParent true, parent must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.book_list_entrypoint_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookListEntrypointSectionBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to that view's ID, so the one
    // error path below always names the view that was missing.
    missingId: {
      id = R.id.book_lists_by_book_layout;
      // findChildViewById looks only below rootView, so an ID set on the root view itself is not
      // matched.
      LinearLayout bookListsByBookLayout = ViewBindings.findChildViewById(rootView, id);
      if (bookListsByBookLayout == null) {
        break missingId;
      }

      id = R.id.see_all_lists;
      TextView seeAllLists = ViewBindings.findChildViewById(rootView, id);
      if (seeAllLists == null) {
        break missingId;
      }

      id = R.id.book_list_entrypoint_section_recyclerview;
      RecyclerView bookListEntrypointSectionRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (bookListEntrypointSectionRecyclerview == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout's root is not a LinearLayout.
      return new BookListEntrypointSectionBinding((LinearLayout) rootView, bookListsByBookLayout, seeAllLists, bookListEntrypointSectionRecyclerview, bottomDivider);
    }
    // getResourceName turns the int ID into a readable name in package:id/entry form, e.g. ending
    // in id/see_all_lists, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
