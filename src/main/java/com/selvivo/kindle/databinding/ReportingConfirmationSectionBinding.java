/*
 * Binds the reporting confirmation section, a ConstraintLayout holding a body text view and a
 * title text view. inflate builds the section from R.layout.reporting_confirmation_section,
 * optionally adds it to parent, and then hands it to bind. bind checks the body first and then the
 * title, and it returns a binding only when both exist. A missing child makes it throw
 * NullPointerException instead of returning a partly filled object.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class ReportingConfirmationSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView reportingConfirmationBody;

  @NonNull
  public final TextView reportingConfirmationTitle;

  private ReportingConfirmationSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView reportingConfirmationBody,
      @NonNull TextView reportingConfirmationTitle) {
    this.rootView = rootView;
    this.reportingConfirmationBody = reportingConfirmationBody;
    this.reportingConfirmationTitle = reportingConfirmationTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportingConfirmationSectionBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by the addView call below rather than by the inflater, so the
    // returned view is always the section root that bind expects.
    View root = inflater.inflate(R.layout.reporting_confirmation_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportingConfirmationSectionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so the code after the block can report
    // exactly which child stopped the binding.
    missingId: {
      id = R.id.reporting_confirmation_body;
      TextView reportingConfirmationBody = ViewBindings.findChildViewById(rootView, id);
      if (reportingConfirmationBody == null) {
        break missingId;
      }

      id = R.id.reporting_confirmation_title;
      TextView reportingConfirmationTitle = ViewBindings.findChildViewById(rootView, id);
      if (reportingConfirmationTitle == null) {
        break missingId;
      }

      return new ReportingConfirmationSectionBinding((ConstraintLayout) rootView,
          reportingConfirmationBody, reportingConfirmationTitle);
    }
    // getResourceName turns the numeric ID into its full resource name in package:type/entry form,
    // which makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
