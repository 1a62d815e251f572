/*
 * Holds typed references to the views of the bookpage_description layout, so callers reach them
 * without their own lookups. inflate builds the layout and hands its root to bind. bind finds the
 * description text, the header and the read-more link by ID and wraps the header in its own
 * BookpageSectionHeaderBinding. It returns a binding only when every view is present and otherwise
 * throws, naming the missing one.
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
import com.selvivo.kindle.ui.widgets.EllipsizingTextView;

/**
 * Binding for bookpage_description: the section header (an included bookpage_section_header), the
 * expandable description and its "read more" link.
 */
public final class BookpageDescriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EllipsizingTextView bookpageDescription;

  @NonNull
  public final BookpageSectionHeaderBinding bookpageDescriptionHeader;

  @NonNull
  public final TextView bookpageDescriptionReadMore;

  private BookpageDescriptionBinding(@NonNull LinearLayout rootView,
      @NonNull EllipsizingTextView bookpageDescription,
      @NonNull BookpageSectionHeaderBinding bookpageDescriptionHeader,
      @NonNull TextView bookpageDescriptionReadMore) {
    this.rootView = rootView;
    this.bookpageDescription = bookpageDescription;
    this.bookpageDescriptionHeader = bookpageDescriptionHeader;
    this.bookpageDescriptionReadMore = bookpageDescriptionReadMore;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookpageDescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root, sized with the parent's layout
    // params, rather than the parent, so bind receives the LinearLayout; the root is added to the
    // parent by hand only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.bookpage_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookpageDescriptionBinding bind(@NonNull View rootView) {
    // id always holds the ID being looked up, so when a lookup fails and breaks out of the
    // missingId block, the code after the block names that view: a layout without
    // bookpage_description_read_more fails with that resource name in the exception message.
    int id;
    missingId: {
      id = R.id.bookpage_description;
      EllipsizingTextView bookpageDescription = ViewBindings.findChildViewById(rootView, id);
      if (bookpageDescription == null) {
        break missingId;
      }

      id = R.id.bookpage_description_header;
      View bookpageDescriptionHeader = ViewBindings.findChildViewById(rootView, id);
      if (bookpageDescriptionHeader == null) {
        break missingId;
      }
      // The header is an included layout, so its root view is bound again to reach its own
      // children, and that bind applies its own missing-view checks.
      BookpageSectionHeaderBinding binding_bookpageDescriptionHeader =
          BookpageSectionHeaderBinding.bind(bookpageDescriptionHeader);

      id = R.id.bookpage_description_read_more;
      TextView bookpageDescriptionReadMore = ViewBindings.findChildViewById(rootView, id);
      if (bookpageDescriptionReadMore == null) {
        break missingId;
      }

      // The cast requires the layout's root view to be a LinearLayout.
      return new BookpageDescriptionBinding((LinearLayout) rootView, bookpageDescription,
          binding_bookpageDescriptionHeader, bookpageDescriptionReadMore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
