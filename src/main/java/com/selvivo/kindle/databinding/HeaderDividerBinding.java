/*
 * Wraps a LinearLayout root that holds a divider view and a section header bound through
 * BookpageSectionHeaderBinding. inflate builds the tree from the header_divider layout and hands
 * the new root to bind. bind looks up both children and either returns the binding or throws,
 * naming the first absent id.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class HeaderDividerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BookpageSectionHeaderBinding bookpageSectionHeader;

  @NonNull
  public final View headerViewDivider;

  private HeaderDividerBinding(@NonNull LinearLayout rootView,
      @NonNull BookpageSectionHeaderBinding bookpageSectionHeader,
      @NonNull View headerViewDivider) {
    this.rootView = rootView;
    this.bookpageSectionHeader = bookpageSectionHeader;
    this.headerViewDivider = headerViewDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false still lets it supply layout parameters for the root.
    // Attaching through addView instead means bind always receives the new root rather than the
    // parent.
    View root = inflater.inflate(R.layout.header_divider, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderDividerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the block with its id set.
    int id;
    missingId: {
      id = R.id.bookpage_section_header;
      View bookpageSectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (bookpageSectionHeader == null) {
        break missingId;
      }
      // The header's own binding is built before the divider is checked. A missing divider is
      // therefore reported only after this nested bind has succeeded.
      BookpageSectionHeaderBinding binding_bookpageSectionHeader = BookpageSectionHeaderBinding.bind(bookpageSectionHeader);

      id = R.id.header_view_divider;
      View headerViewDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerViewDivider == null) {
        break missingId;
      }

      return new HeaderDividerBinding((LinearLayout) rootView, binding_bookpageSectionHeader,
          headerViewDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
