/*
 * Binds an existing view tree whose root is a RelativeLayout holding an error TextView and a
 * warning TextView. Only bind is offered, with no inflate, so the caller must supply a view that
 * is already inflated. WriteReviewFragmentBinding does this with its validation_text view.
 */
package com.selvivo.kindle.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class ValidationTextViewsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView reviewValidationErrorText;

  @NonNull
  public final TextView reviewValidationWarningText;

  private ValidationTextViewsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView reviewValidationErrorText, @NonNull TextView reviewValidationWarningText) {
    this.rootView = rootView;
    this.reviewValidationErrorText = reviewValidationErrorText;
    this.reviewValidationWarningText = reviewValidationWarningText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ValidationTextViewsBinding bind(@NonNull View rootView) {
    int id;
    // The error text is looked up before the warning text, so if both are missing the message
    // names review_validation_error_text.
    missingId: {
      id = R.id.review_validation_error_text;
      TextView reviewValidationErrorText = ViewBindings.findChildViewById(rootView, id);
      if (reviewValidationErrorText == null) {
        break missingId;
      }

      id = R.id.review_validation_warning_text;
      TextView reviewValidationWarningText = ViewBindings.findChildViewById(rootView, id);
      if (reviewValidationWarningText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; otherwise the cast throws ClassCastException, after
      // both text views have been found.
      return new ValidationTextViewsBinding((RelativeLayout) rootView, reviewValidationErrorText,
          reviewValidationWarningText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
