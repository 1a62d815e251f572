/*
 * Binds the book series page layout, with its title, works subtitle, expandable description and
 * read-more control, to a holder of typed references under a LinearLayout root. inflate creates
 * the layout and passes its root to bind, which finds four children by id in order and throws a
 * NullPointerException naming the first missing one. The description uses the app's
 * EllipsizingTextView, so the layout must declare that class for the lookup's typed result to be
 * valid.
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
import com.selvivo.kindle.ui.widgets.EllipsizingTextView;

public final class FragmentBookSeriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView rather than Button, so it is a plain text view that callers make clickable.
   */
  @NonNull
  public final TextView readMoreButton;

  /**
   * The layout's view with this id is used as EllipsizingTextView; a view of another class under
   * the id fails with a ClassCastException on assignment.
   */
  @NonNull
  public final EllipsizingTextView seriesDescription;

  @NonNull
  public final TextView seriesTitle;

  @NonNull
  public final TextView worksSubtitle;

  private FragmentBookSeriesBinding(@NonNull LinearLayout rootView,
      @NonNull TextView readMoreButton, @NonNull EllipsizingTextView seriesDescription,
      @NonNull TextView seriesTitle, @NonNull TextView worksSubtitle) {
    this.rootView = rootView;
    this.readMoreButton = readMoreButton;
    this.seriesDescription = seriesDescription;
    this.seriesTitle = seriesTitle;
    this.worksSubtitle = worksSubtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookSeriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params only; the optional attach below needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_book_series, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookSeriesBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.read_more_button;
      TextView readMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (readMoreButton == null) {
        break missingId;
      }

      id = R.id.series_description;
      EllipsizingTextView seriesDescription = ViewBindings.findChildViewById(rootView, id);
      if (seriesDescription == null) {
        break missingId;
      }

      id = R.id.series_title;
      TextView seriesTitle = ViewBindings.findChildViewById(rootView, id);
      if (seriesTitle == null) {
        break missingId;
      }

      id = R.id.works_subtitle;
      TextView worksSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (worksSubtitle == null) {
        break missingId;
      }

      // Reached only once all four lookups succeed; the root is cast to LinearLayout for the
      // rootView field.
      return new FragmentBookSeriesBinding((LinearLayout) rootView, readMoreButton,
          seriesDescription, seriesTitle, worksSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
