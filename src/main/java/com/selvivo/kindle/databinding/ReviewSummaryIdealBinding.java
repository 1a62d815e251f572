/*
 * Binds an already inflated review summary whose root is a LinearLayout, exposing a flow-layout
 * rating container, a rating bar and three text views. Only bind is offered here, so the caller
 * must supply the inflated root. Child lookups run in field order and stop at the first one that
 * is absent. The ID of that child is named in the thrown NullPointerException, and a binding is
 * returned only when all five children are present.
 */
package com.selvivo.kindle.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

import org.apmem.tools.layouts.FlowLayout;

public final class ReviewSummaryIdealBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FlowLayout avgRatingContainer;

  @NonNull
  public final LinearLayout bookpageInformation;

  @NonNull
  public final AppCompatRatingBar statsRating;

  @NonNull
  public final TextView statsRatingAverage;

  @NonNull
  public final TextView statsRatingsTotal;

  @NonNull
  public final TextView statsReviewsTotal;

  private ReviewSummaryIdealBinding(@NonNull LinearLayout rootView,
      @NonNull FlowLayout avgRatingContainer, @NonNull LinearLayout bookpageInformation,
      @NonNull AppCompatRatingBar statsRating, @NonNull TextView statsRatingAverage,
      @NonNull TextView statsRatingsTotal, @NonNull TextView statsReviewsTotal) {
    this.rootView = rootView;
    this.avgRatingContainer = avgRatingContainer;
    this.bookpageInformation = bookpageInformation;
    this.statsRating = statsRating;
    this.statsRatingAverage = statsRatingAverage;
    this.statsRatingsTotal = statsRatingsTotal;
    this.statsReviewsTotal = statsReviewsTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewSummaryIdealBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.avg_rating_container;
      // findChildViewById takes its return type from the variable it is assigned to. A view with
      // this ID but of another type therefore fails here with ClassCastException rather than
      // producing null.
      FlowLayout avgRatingContainer = ViewBindings.findChildViewById(rootView, id);
      if (avgRatingContainer == null) {
        break missingId;
      }

      // bookpageInformation is the root itself, cast rather than searched for, because
      // findChildViewById only looks below the root. It is the same object that getRoot returns,
      // and a root that is not a LinearLayout throws ClassCastException at this line.
      LinearLayout bookpageInformation = (LinearLayout) rootView;

      id = R.id.stats_rating;
      AppCompatRatingBar statsRating = ViewBindings.findChildViewById(rootView, id);
      if (statsRating == null) {
        break missingId;
      }

      id = R.id.stats_rating_average;
      TextView statsRatingAverage = ViewBindings.findChildViewById(rootView, id);
      if (statsRatingAverage == null) {
        break missingId;
      }

      id = R.id.stats_ratings_total;
      TextView statsRatingsTotal = ViewBindings.findChildViewById(rootView, id);
      if (statsRatingsTotal == null) {
        break missingId;
      }

      id = R.id.stats_reviews_total;
      TextView statsReviewsTotal = ViewBindings.findChildViewById(rootView, id);
      if (statsReviewsTotal == null) {
        break missingId;
      }

      return new ReviewSummaryIdealBinding((LinearLayout) rootView, avgRatingContainer,
          bookpageInformation, statsRating, statsRatingAverage, statsRatingsTotal,
          statsReviewsTotal);
    }
    // Reached only through a break, when id still holds the ID of the absent child, for example
    // stats_rating when the rating bar is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
