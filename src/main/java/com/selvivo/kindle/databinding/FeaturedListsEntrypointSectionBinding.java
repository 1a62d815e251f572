/*
 * Binds the featured lists entry section, a titled list with a horizontal or vertical RecyclerView
 * and a see-all button, to a holder of typed references. The root is a LinearLayout, unlike the
 * ConstraintLayout roots nearby. inflate creates the layout and hands its root to bind; bind finds
 * five children by id in a fixed order and throws a NullPointerException naming the first one that
 * is absent. The RecyclerView is only exposed here; setting its adapter and layout manager is left
 * to the caller.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class FeaturedListsEntrypointSectionBinding implements ViewBinding {
  /**
   * The inflated root, which bind casts to LinearLayout; getRoot returns it with that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View border;

  @NonNull
  public final ConstraintLayout featuredListSection;

  /**
   * Exposed without an adapter or layout manager; those must be set by whoever uses the binding
   * before it can show rows.
   */
  @NonNull
  public final RecyclerView featuredListSectionRecyclerView;

  @NonNull
  public final TextView featuredListTitle;

  @NonNull
  public final Button seeAllLists;

  private FeaturedListsEntrypointSectionBinding(@NonNull LinearLayout rootView,
      @NonNull View border, @NonNull ConstraintLayout featuredListSection,
      @NonNull RecyclerView featuredListSectionRecyclerView, @NonNull TextView featuredListTitle,
      @NonNull Button seeAllLists) {
    this.rootView = rootView;
    this.border = border;
    this.featuredListSection = featuredListSection;
    this.featuredListSectionRecyclerView = featuredListSectionRecyclerView;
    this.featuredListTitle = featuredListTitle;
    this.seeAllLists = seeAllLists;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeaturedListsEntrypointSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps its layout params; when attachToParent
    // is true the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.featured_lists_entrypoint_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeaturedListsEntrypointSectionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // border is checked first, so a layout missing several views reports border before
      // featured_list_section and the rest.
      id = R.id.border;
      View border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.id.featured_list_section;
      ConstraintLayout featuredListSection = ViewBindings.findChildViewById(rootView, id);
      if (featuredListSection == null) {
        break missingId;
      }

      id = R.id.featured_list_section_recycler_view;
      RecyclerView featuredListSectionRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (featuredListSectionRecyclerView == null) {
        break missingId;
      }

      id = R.id.featured_list_title;
      TextView featuredListTitle = ViewBindings.findChildViewById(rootView, id);
      if (featuredListTitle == null) {
        break missingId;
      }

      id = R.id.see_all_lists;
      Button seeAllLists = ViewBindings.findChildViewById(rootView, id);
      if (seeAllLists == null) {
        break missingId;
      }

      // Runs only after all five views were found; a root that is not a LinearLayout fails on this
      // cast with ClassCastException.
      return new FeaturedListsEntrypointSectionBinding((LinearLayout) rootView, border,
          featuredListSection, featuredListSectionRecyclerView, featuredListTitle, seeAllLists);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
