/*
 * Binds a RelativeLayout root holding a title TextView, an EllipsizingTextView description and a
 * read-more TextView. inflate expands the list_info layout and calls bind. bind finds the three
 * children by id and reuses the root as listInfoContainer, then returns a filled binding or throws
 * with the first absent id.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.widgets.EllipsizingTextView;

public final class ListInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EllipsizingTextView listDescription;

  @NonNull
  public final TextView listDescriptionReadMore;

  /**
   * Refers to the same object that getRoot returns, not to a separate child.
   */
  @NonNull
  public final RelativeLayout listInfoContainer;

  @NonNull
  public final TextView listTitle;

  private ListInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull EllipsizingTextView listDescription, @NonNull TextView listDescriptionReadMore,
      @NonNull RelativeLayout listInfoContainer, @NonNull TextView listTitle) {
    this.rootView = rootView;
    this.listDescription = listDescription;
    this.listDescriptionReadMore = listDescriptionReadMore;
    this.listInfoContainer = listInfoContainer;
    this.listTitle = listTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the returned view is the new root, which is what bind needs; attachment
    // is handled just below.
    View root = inflater.inflate(R.layout.list_info, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the block with its id set.
    int id;
    missingId: {
      id = R.id.list_description;
      EllipsizingTextView listDescription = ViewBindings.findChildViewById(rootView, id);
      if (listDescription == null) {
        break missingId;
      }

      id = R.id.list_description_read_more;
      TextView listDescriptionReadMore = ViewBindings.findChildViewById(rootView, id);
      if (listDescriptionReadMore == null) {
        break missingId;
      }

      // The root is cast rather than looked up, since findChildViewById searches only below
      // rootView. id is not updated here, so no missing-view message can name this container.
      RelativeLayout listInfoContainer = (RelativeLayout) rootView;

      id = R.id.list_title;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      // The first and fourth constructor arguments are the same root view.
      return new ListInfoBinding((RelativeLayout) rootView, listDescription, listDescriptionReadMore,
          listInfoContainer, listTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
