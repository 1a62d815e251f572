/*
 * Wraps one report list row and exposes its description text, radio button, title text and divider
 * as typed public fields. A caller either calls inflate, which builds the row from
 * R.layout.report_list_item and passes it to bind, or calls bind on a view it already has. bind
 * looks up the four children in a fixed order and builds the wrapper only when all are found.
 * Otherwise it throws before any instance exists, so every field of a returned binding is
 * non-null.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class ReportListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView reportDescription;

  @NonNull
  public final RadioButton reportRadioButton;

  @NonNull
  public final TextView reportTitle;

  @NonNull
  public final View staticDivider;

  private ReportListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView reportDescription, @NonNull RadioButton reportRadioButton,
      @NonNull TextView reportTitle, @NonNull View staticDivider) {
    this.rootView = rootView;
    this.reportDescription = reportDescription;
    this.reportRadioButton = reportRadioButton;
    this.reportTitle = reportTitle;
    this.staticDivider = staticDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportListItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout params from parent
    // while still returning the row itself, not parent. bind therefore receives the row's own
    // root, and attaching happens separately below.
    View root = inflater.inflate(R.layout.report_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportListItemBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being looked up, so a break leaves it naming the first view not
    // found. For example, if the description and radio button are found but the title is absent,
    // the break at report_title makes the exception name that ID.
    missingId: {
      id = R.id.report_description;
      TextView reportDescription = ViewBindings.findChildViewById(rootView, id);
      if (reportDescription == null) {
        break missingId;
      }

      id = R.id.report_radio_button;
      RadioButton reportRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (reportRadioButton == null) {
        break missingId;
      }

      id = R.id.report_title;
      TextView reportTitle = ViewBindings.findChildViewById(rootView, id);
      if (reportTitle == null) {
        break missingId;
      }

      id = R.id.static_divider;
      View staticDivider = ViewBindings.findChildViewById(rootView, id);
      if (staticDivider == null) {
        break missingId;
      }

      // The cast is unchecked, so a row whose root is not a ConstraintLayout fails here with
      // ClassCastException rather than the missing-view error.
      return new ReportListItemBinding((ConstraintLayout) rootView, reportDescription,
          reportRadioButton, reportTitle, staticDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
