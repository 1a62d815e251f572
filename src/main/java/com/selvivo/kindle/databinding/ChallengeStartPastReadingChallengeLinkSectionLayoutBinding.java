/*
 * Binds a layout with a LinearLayout root and one required Button, found under
 * view_past_reading_challenges_button. inflate creates the layout and delegates to bind. bind
 * looks up the button and either returns the binding or throws NullPointerException naming the id.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class ChallengeStartPastReadingChallengeLinkSectionLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button viewPastReadingChallengesButton;

  private ChallengeStartPastReadingChallengeLinkSectionLayoutBinding(
      @NonNull LinearLayout rootView, @NonNull Button viewPastReadingChallengesButton) {
    this.rootView = rootView;
    this.viewPastReadingChallengesButton = viewPastReadingChallengesButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChallengeStartPastReadingChallengeLinkSectionLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. With attachToParent true it must be non-null, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.challenge_start_past_reading_challenge_link_section_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChallengeStartPastReadingChallengeLinkSectionLayoutBinding bind(
      @NonNull View rootView) {
    // On a missing child view, id holds the resource that was not found.
    int id;
    missingId: {
      id = R.id.view_past_reading_challenges_button;
      Button viewPastReadingChallengesButton = ViewBindings.findChildViewById(rootView, id);
      if (viewPastReadingChallengesButton == null) {
        break missingId;
      }

      // The root is cast only here, after the lookup. A missing button is therefore reported
      // before a wrong root type raises ClassCastException.
      return new ChallengeStartPastReadingChallengeLinkSectionLayoutBinding((LinearLayout) rootView,
          viewPastReadingChallengesButton);
    }
    // With a single lookup, id can only be R.id.view_past_reading_challenges_button at this point,
    // so the message always ends in that id name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
