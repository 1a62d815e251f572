/*
 * Binds a ConstraintLayout root holding a border view, a Guideline, a RecyclerView, a title
 * TextView and a Button. inflate expands the listopia_lists_by_tag_entrypoint_section_layout
 * resource and passes the new root to bind. bind looks up each child by id in field order and
 * either returns a filled binding or throws naming the first absent id. No adapter or layout
 * manager is set on the RecyclerView in this class.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class ListopiaListsByTagEntrypointSectionLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View border;

  /**
   * The Guideline is bound like any other child, so it must be present for bind to succeed.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final RecyclerView listopiaListsByTagRecyclerView;

  @NonNull
  public final TextView listopiaListsByTagTitle;

  @NonNull
  public final Button seeAllLists;

  private ListopiaListsByTagEntrypointSectionLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull View border, @NonNull Guideline guideline,
      @NonNull RecyclerView listopiaListsByTagRecyclerView,
      @NonNull TextView listopiaListsByTagTitle, @NonNull Button seeAllLists) {
    this.rootView = rootView;
    this.border = border;
    this.guideline = guideline;
    this.listopiaListsByTagRecyclerView = listopiaListsByTagRecyclerView;
    this.listopiaListsByTagTitle = listopiaListsByTagTitle;
    this.seeAllLists = seeAllLists;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListopiaListsByTagEntrypointSectionLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that bind receives the new root rather than the parent; the parent still
    // supplies layout parameters.
    View root = inflater.inflate(R.layout.listopia_lists_by_tag_entrypoint_section_layout, parent, false);
    // A true attachToParent requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListopiaListsByTagEntrypointSectionLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the block with its id set.
    int id;
    missingId: {
      id = R.id.border;
      View border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      // A failure here leaves id as guideline even though border was already found. Earlier
      // successes are dropped along with the local variables.
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.listopia_lists_by_tag_recycler_view;
      RecyclerView listopiaListsByTagRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (listopiaListsByTagRecyclerView == null) {
        break missingId;
      }

      id = R.id.listopia_lists_by_tag_title;
      TextView listopiaListsByTagTitle = ViewBindings.findChildViewById(rootView, id);
      if (listopiaListsByTagTitle == null) {
        break missingId;
      }

      id = R.id.see_all_lists;
      Button seeAllLists = ViewBindings.findChildViewById(rootView, id);
      if (seeAllLists == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, otherwise a ClassCastException is thrown.
      return new ListopiaListsByTagEntrypointSectionLayoutBinding((ConstraintLayout) rootView,
          border, guideline, listopiaListsByTagRecyclerView, listopiaListsByTagTitle, seeAllLists);
    }
    // getResourceName turns the integer id into its package:type/entry name, so the message shows
    // a readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
