/*
 * Binds the header sub-layout of the reading challenge section, a ConstraintLayout root holding a
 * header TextView and two plain views, a divider and an underline. ReadingChallengeSectionBinding
 * calls bind with the included view; there is no inflate method here. The root fills
 * headerContainer, so bind looks up three children and returns as soon as all of them are found.
 */
package com.selvivo.kindle.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class ReadingChallengeSectionHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout headerContainer;

  /**
   * ReadingActivitySectionBinding also binds the id header_text. Each binding searches only under
   * the root it is given, so the two lookups stay separate.
   */
  @NonNull
  public final TextView headerText;

  /**
   * Both this field and the underline are typed View, so any view class with these ids passes.
   */
  @NonNull
  public final View headerViewDivider;

  @NonNull
  public final View sectionHeaderThickUnderline;

  private ReadingChallengeSectionHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout headerContainer, @NonNull TextView headerText,
      @NonNull View headerViewDivider, @NonNull View sectionHeaderThickUnderline) {
    this.rootView = rootView;
    this.headerContainer = headerContainer;
    this.headerText = headerText;
    this.headerViewDivider = headerViewDivider;
    this.sectionHeaderThickUnderline = sectionHeaderThickUnderline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadingChallengeSectionHeaderBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id for the error message.
    int id;
    missingId: {
      // Cast first, before any lookup, so a root that is not a ConstraintLayout fails with a
      // ClassCastException at once and no child is looked up.
      ConstraintLayout headerContainer = (ConstraintLayout) rootView;

      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.header_view_divider;
      View headerViewDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerViewDivider == null) {
        break missingId;
      }

      id = R.id.section_header_thick_underline;
      View sectionHeaderThickUnderline = ViewBindings.findChildViewById(rootView, id);
      if (sectionHeaderThickUnderline == null) {
        break missingId;
      }

      return new ReadingChallengeSectionHeaderBinding((ConstraintLayout) rootView, headerContainer,
          headerText, headerViewDivider, sectionHeaderThickUnderline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
