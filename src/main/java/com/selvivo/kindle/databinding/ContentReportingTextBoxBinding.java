/*
 * Binds a ConstraintLayout holding two TextViews and an EditText from the
 * content_reporting_text_box layout. inflate creates the layout and delegates to bind. bind looks
 * up char_limit, char_limit_exceeded_error and reporting_reason_input in that order. The binding
 * exists only if all three are found. This code only exposes the views and sets no text, listeners
 * or limits.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class ContentReportingTextBoxBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView charLimit;

  @NonNull
  public final TextView charLimitExceededError;

  @NonNull
  public final EditText reportingReasonInput;

  private ContentReportingTextBoxBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView charLimit, @NonNull TextView charLimitExceededError,
      @NonNull EditText reportingReasonInput) {
    this.rootView = rootView;
    this.charLimit = charLimit;
    this.charLimitExceededError = charLimitExceededError;
    this.reportingReasonInput = reportingReasonInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentReportingTextBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. With attachToParent true it must be non-null, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.content_reporting_text_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentReportingTextBoxBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource that was not found.
    int id;
    missingId: {
      id = R.id.char_limit;
      TextView charLimit = ViewBindings.findChildViewById(rootView, id);
      if (charLimit == null) {
        break missingId;
      }

      id = R.id.char_limit_exceeded_error;
      TextView charLimitExceededError = ViewBindings.findChildViewById(rootView, id);
      if (charLimitExceededError == null) {
        break missingId;
      }

      id = R.id.reporting_reason_input;
      // Typed as EditText so callers can read and watch the input directly. A view of another
      // class under this id throws ClassCastException on assignment.
      EditText reportingReasonInput = ViewBindings.findChildViewById(rootView, id);
      if (reportingReasonInput == null) {
        break missingId;
      }

      return new ContentReportingTextBoxBinding((ConstraintLayout) rootView, charLimit,
          charLimitExceededError, reportingReasonInput);
    }
    // Example: if char_limit_exceeded_error is absent, char_limit is found first, id holds
    // R.id.char_limit_exceeded_error here, and the message ends in id/char_limit_exceeded_error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
