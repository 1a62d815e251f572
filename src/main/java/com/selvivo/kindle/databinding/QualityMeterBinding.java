/*
 * Binds a LinearLayout root holding five ImageViews and one TextView. Only bind is offered, so the
 * caller supplies an already inflated root. bind looks up every child by id and either returns a
 * filled binding or throws naming the first absent id.
 */
package com.selvivo.kindle.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class QualityMeterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The five step fields are independent references; nothing here ties them to an order or sets
   * their images.
   */
  @NonNull
  public final ImageView meterStepFive;

  @NonNull
  public final ImageView meterStepFour;

  @NonNull
  public final ImageView meterStepOne;

  @NonNull
  public final ImageView meterStepThree;

  @NonNull
  public final ImageView meterStepTwo;

  @NonNull
  public final TextView ratedBooksTextView;

  private QualityMeterBinding(@NonNull LinearLayout rootView, @NonNull ImageView meterStepFive,
      @NonNull ImageView meterStepFour, @NonNull ImageView meterStepOne,
      @NonNull ImageView meterStepThree, @NonNull ImageView meterStepTwo,
      @NonNull TextView ratedBooksTextView) {
    this.rootView = rootView;
    this.meterStepFive = meterStepFive;
    this.meterStepFour = meterStepFour;
    this.meterStepOne = meterStepOne;
    this.meterStepThree = meterStepThree;
    this.meterStepTwo = meterStepTwo;
    this.ratedBooksTextView = ratedBooksTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QualityMeterBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the block with its id set.
    int id;
    missingId: {
      // Lookups run in field order (five, four, one, three, two), not in numeric order. With
      // meter_step_one and meter_step_four both absent, the error names meter_step_four.
      id = R.id.meter_step_five;
      ImageView meterStepFive = ViewBindings.findChildViewById(rootView, id);
      if (meterStepFive == null) {
        break missingId;
      }

      id = R.id.meter_step_four;
      ImageView meterStepFour = ViewBindings.findChildViewById(rootView, id);
      if (meterStepFour == null) {
        break missingId;
      }

      id = R.id.meter_step_one;
      ImageView meterStepOne = ViewBindings.findChildViewById(rootView, id);
      if (meterStepOne == null) {
        break missingId;
      }

      id = R.id.meter_step_three;
      ImageView meterStepThree = ViewBindings.findChildViewById(rootView, id);
      if (meterStepThree == null) {
        break missingId;
      }

      id = R.id.meter_step_two;
      ImageView meterStepTwo = ViewBindings.findChildViewById(rootView, id);
      if (meterStepTwo == null) {
        break missingId;
      }

      id = R.id.rated_books_text_view;
      TextView ratedBooksTextView = ViewBindings.findChildViewById(rootView, id);
      if (ratedBooksTextView == null) {
        break missingId;
      }

      // The cast needs a LinearLayout root. The arguments follow the constructor's parameter
      // order, not the numeric order of the steps.
      return new QualityMeterBinding((LinearLayout) rootView, meterStepFive, meterStepFour,
          meterStepOne, meterStepThree, meterStepTwo, ratedBooksTextView);
    }
    // id is the last value set before a break, so the message names the child whose lookup
    // returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
