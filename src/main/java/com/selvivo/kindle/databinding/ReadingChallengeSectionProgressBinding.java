/*
 * Binds the progress sub-layout of the reading challenge section. Its ConstraintLayout root holds
 * a CircularProfileProgressView from this app's widgets, a ProgressBar, two TextViews, a Guideline
 * and an inner ConstraintLayout. ReadingChallengeSectionBinding passes it the included view; there
 * is no inflate method. bind checks six child ids in declaration order and reuses the root for
 * progressContainer. It throws a NullPointerException naming the first id not found.
 */
package com.selvivo.kindle.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView;

public final class ReadingChallengeSectionProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the app's own widget class, so the view under this id must be that class or a
   * subclass for the implicit cast in bind to pass.
   */
  @NonNull
  public final CircularProfileProgressView circularProfileView;

  @NonNull
  public final Guideline middleHorizontalGuideline;

  @NonNull
  public final TextView numberOfBooksTextView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The same object as rootView.
   */
  @NonNull
  public final ConstraintLayout progressContainer;

  /**
   * A separate, nested ConstraintLayout found by its own id, not the root.
   */
  @NonNull
  public final ConstraintLayout progressContainerAccessibility;

  @NonNull
  public final TextView progressPercentTextView;

  private ReadingChallengeSectionProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularProfileProgressView circularProfileView,
      @NonNull Guideline middleHorizontalGuideline, @NonNull TextView numberOfBooksTextView,
      @NonNull ProgressBar progressBar, @NonNull ConstraintLayout progressContainer,
      @NonNull ConstraintLayout progressContainerAccessibility,
      @NonNull TextView progressPercentTextView) {
    this.rootView = rootView;
    this.circularProfileView = circularProfileView;
    this.middleHorizontalGuideline = middleHorizontalGuideline;
    this.numberOfBooksTextView = numberOfBooksTextView;
    this.progressBar = progressBar;
    this.progressContainer = progressContainer;
    this.progressContainerAccessibility = progressContainerAccessibility;
    this.progressPercentTextView = progressPercentTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadingChallengeSectionProgressBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.circular_profile_view;
      // The generic return is cast to CircularProfileProgressView on assignment. A view of another
      // class here throws a ClassCastException instead of breaking out.
      CircularProfileProgressView circularProfileView = ViewBindings.findChildViewById(rootView, id);
      if (circularProfileView == null) {
        break missingId;
      }

      id = R.id.middle_horizontal_guideline;
      Guideline middleHorizontalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (middleHorizontalGuideline == null) {
        break missingId;
      }

      id = R.id.number_of_books_text_view;
      TextView numberOfBooksTextView = ViewBindings.findChildViewById(rootView, id);
      if (numberOfBooksTextView == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Placed between the progress_bar and progress_container_accessibility lookups. The root
      // cast is therefore checked after four lookups and before the last two, and a wrong root
      // type skips those two.
      ConstraintLayout progressContainer = (ConstraintLayout) rootView;

      id = R.id.progress_container_accessibility;
      ConstraintLayout progressContainerAccessibility = ViewBindings.findChildViewById(rootView, id);
      if (progressContainerAccessibility == null) {
        break missingId;
      }

      id = R.id.progress_percent_text_view;
      TextView progressPercentTextView = ViewBindings.findChildViewById(rootView, id);
      if (progressPercentTextView == null) {
        break missingId;
      }

      return new ReadingChallengeSectionProgressBinding((ConstraintLayout) rootView,
          circularProfileView, middleHorizontalGuideline, numberOfBooksTextView, progressBar,
          progressContainer, progressContainerAccessibility, progressPercentTextView);
    }
    // Any of the six looked-up ids can land here. progress_container never does, because it is not
    // searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
