/*
 * Binds four TextViews (report_content, review_comm_guidelines, step_number and why_reporting)
 * under a LinearLayout root. inflate creates the layout from resources and returns bind's result.
 * bind resolves the children in that order and throws on the first one that is missing. It never
 * builds a partly filled binding.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class ContentReportingHeaderSectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView reportContent;

  @NonNull
  public final TextView reviewCommGuidelines;

  @NonNull
  public final TextView stepNumber;

  @NonNull
  public final TextView whyReporting;

  private ContentReportingHeaderSectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView reportContent, @NonNull TextView reviewCommGuidelines,
      @NonNull TextView stepNumber, @NonNull TextView whyReporting) {
    this.rootView = rootView;
    this.reportContent = reportContent;
    this.reviewCommGuidelines = reviewCommGuidelines;
    this.stepNumber = stepNumber;
    this.whyReporting = whyReporting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentReportingHeaderSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. With attachToParent true it must be non-null, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.content_reporting_header_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentReportingHeaderSectionBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the resource that was not found.
    int id;
    missingId: {
      id = R.id.report_content;
      // findChildViewById searches beneath rootView, so these lookups never match the root's own
      // id.
      TextView reportContent = ViewBindings.findChildViewById(rootView, id);
      if (reportContent == null) {
        break missingId;
      }

      id = R.id.review_comm_guidelines;
      TextView reviewCommGuidelines = ViewBindings.findChildViewById(rootView, id);
      if (reviewCommGuidelines == null) {
        break missingId;
      }

      id = R.id.step_number;
      TextView stepNumber = ViewBindings.findChildViewById(rootView, id);
      if (stepNumber == null) {
        break missingId;
      }

      id = R.id.why_reporting;
      TextView whyReporting = ViewBindings.findChildViewById(rootView, id);
      if (whyReporting == null) {
        break missingId;
      }

      // The root cast comes last, so missing children are reported before a root that is not a
      // LinearLayout raises ClassCastException.
      return new ContentReportingHeaderSectionBinding((LinearLayout) rootView, reportContent,
          reviewCommGuidelines, stepNumber, whyReporting);
    }
    // Example: if step_number is absent, report_content and review_comm_guidelines are found, id
    // holds R.id.step_number at the break, and the message ends in id/step_number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
