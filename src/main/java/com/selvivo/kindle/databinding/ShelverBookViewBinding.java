/*
 * Binds the shelver_book_view layout, a LinearLayout root with a BookCardView and a subheader
 * TextView, to typed fields. inflate creates the layout and passes it to bind. bind finds both
 * children by id, throws a NullPointerException naming the first missing one, and casts the root
 * to LinearLayout.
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
import com.selvivo.kindle.ui.widgets.BookCardView;

public final class ShelverBookViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BookCardView bookCardView;

  @NonNull
  public final TextView shelverSubheader;

  private ShelverBookViewBinding(@NonNull LinearLayout rootView,
      @NonNull BookCardView bookCardView, @NonNull TextView shelverSubheader) {
    this.rootView = rootView;
    this.bookCardView = bookCardView;
    this.shelverSubheader = shelverSubheader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShelverBookViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching lets the inflater take layout params for the root from
    // the parent. When attachToParent is true, the root is then added explicitly, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.shelver_book_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelverBookViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.book_card_view;
      BookCardView bookCardView = ViewBindings.findChildViewById(rootView, id);
      if (bookCardView == null) {
        break missingId;
      }

      id = R.id.shelver_subheader;
      TextView shelverSubheader = ViewBindings.findChildViewById(rootView, id);
      if (shelverSubheader == null) {
        break missingId;
      }

      // The cast assumes a LinearLayout root; any other root type throws ClassCastException even
      // though both children were found.
      return new ShelverBookViewBinding((LinearLayout) rootView, bookCardView, shelverSubheader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
