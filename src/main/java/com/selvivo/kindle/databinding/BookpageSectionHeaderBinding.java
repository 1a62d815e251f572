/*
 * Gives typed access to a section header whose root is a LinearLayout holding a header_text
 * TextView. Only bind is offered, so the caller supplies a view inflated elsewhere. bind casts the
 * root, looks up the single child, and throws NullPointerException naming the id if it is absent.
 */
package com.selvivo.kindle.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class BookpageSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bookpageSectionHeader;

  @NonNull
  public final TextView headerText;

  private BookpageSectionHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bookpageSectionHeader, @NonNull TextView headerText) {
    this.rootView = rootView;
    this.bookpageSectionHeader = bookpageSectionHeader;
    this.headerText = headerText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookpageSectionHeaderBinding bind(@NonNull View rootView) {
    // The cast runs before the lookup, so a root that is not a LinearLayout throws
    // ClassCastException first. bookpageSectionHeader and rootView end up as the same object.
    LinearLayout bookpageSectionHeader = (LinearLayout) rootView;

    int id = R.id.header_text;
    TextView headerText = ViewBindings.findChildViewById(rootView, id);
    if (headerText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new BookpageSectionHeaderBinding((LinearLayout) rootView, bookpageSectionHeader,
        headerText);
  }
}
