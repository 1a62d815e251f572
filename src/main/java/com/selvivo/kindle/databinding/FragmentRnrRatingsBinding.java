/*
 * Collects six required child views by id from an already inflated view tree whose root is a
 * RelativeLayout, and holds them as public final fields. One of those children is wrapped in its
 * own RnrPageFooterBinding. Only bind is offered, so the caller must supply the inflated root. The
 * private constructor is reached only through bind, which either returns a fully filled binding or
 * throws. The fields reference the live views inside that root and do not copy them.
 */
package com.selvivo.kindle.databinding;

import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.widgets.QualityMeter;

public final class FragmentRnrRatingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ViewStub abstractListStub;

  @NonNull
  public final View dropShadowUp;

  /**
   * Holds the binding built from the footer view rather than the footer view itself.
   */
  @NonNull
  public final RnrPageFooterBinding rnrPageFooter;

  @NonNull
  public final QualityMeter rnrQualityMeter;

  @NonNull
  public final View rnrRatingsDivider;

  @NonNull
  public final TextView rnrRatingsSubhead;

  private FragmentRnrRatingsBinding(@NonNull RelativeLayout rootView,
      @NonNull ViewStub abstractListStub, @NonNull View dropShadowUp,
      @NonNull RnrPageFooterBinding rnrPageFooter, @NonNull QualityMeter rnrQualityMeter,
      @NonNull View rnrRatingsDivider, @NonNull TextView rnrRatingsSubhead) {
    this.rootView = rootView;
    this.abstractListStub = abstractListStub;
    this.dropShadowUp = dropShadowUp;
    this.rnrPageFooter = rnrPageFooter;
    this.rnrQualityMeter = rnrQualityMeter;
    this.rnrRatingsDivider = rnrRatingsDivider;
    this.rnrRatingsSubhead = rnrRatingsSubhead;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRnrRatingsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the block with its id set.
    int id;
    missingId: {
      id = R.id.abstract_list_stub;
      ViewStub abstractListStub = ViewBindings.findChildViewById(rootView, id);
      if (abstractListStub == null) {
        break missingId;
      }

      id = R.id.drop_shadow_up;
      View dropShadowUp = ViewBindings.findChildViewById(rootView, id);
      if (dropShadowUp == null) {
        break missingId;
      }

      id = R.id.rnr_page_footer;
      View rnrPageFooter = ViewBindings.findChildViewById(rootView, id);
      if (rnrPageFooter == null) {
        break missingId;
      }
      // The footer view goes to RnrPageFooterBinding.bind before the later lookups run. Any
      // exception raised inside that call leaves this method before the remaining children are
      // checked.
      RnrPageFooterBinding binding_rnrPageFooter = RnrPageFooterBinding.bind(rnrPageFooter);

      id = R.id.rnr_quality_meter;
      QualityMeter rnrQualityMeter = ViewBindings.findChildViewById(rootView, id);
      if (rnrQualityMeter == null) {
        break missingId;
      }

      id = R.id.rnr_ratings_divider;
      View rnrRatingsDivider = ViewBindings.findChildViewById(rootView, id);
      if (rnrRatingsDivider == null) {
        break missingId;
      }

      id = R.id.rnr_ratings_subhead;
      TextView rnrRatingsSubhead = ViewBindings.findChildViewById(rootView, id);
      if (rnrRatingsSubhead == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout. Any other root type fails here with a
      // ClassCastException, even when every child was found.
      return new FragmentRnrRatingsBinding((RelativeLayout) rootView, abstractListStub,
          dropShadowUp, binding_rnrPageFooter, rnrQualityMeter, rnrRatingsDivider,
          rnrRatingsSubhead);
    }
    // This line is reached only through a break, so id holds the first absent child in lookup
    // order. For example, with both drop_shadow_up and rnr_quality_meter absent, the message names
    // drop_shadow_up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
