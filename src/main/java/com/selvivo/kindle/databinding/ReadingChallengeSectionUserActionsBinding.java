/*
 * Binds the user-actions sub-layout of the reading challenge section, a ConstraintLayout root with
 * two TextViews and one ImageView. ReadingChallengeSectionBinding hands bind the included view;
 * there is no inflate method. The three children are required in the order edit_goal,
 * past_challenges, share, and the root doubles as userActionsContainer.
 */
package com.selvivo.kindle.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class ReadingChallengeSectionUserActionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView editGoal;

  @NonNull
  public final TextView pastChallenges;

  @NonNull
  public final ImageView share;

  /**
   * The same object as rootView.
   */
  @NonNull
  public final ConstraintLayout userActionsContainer;

  private ReadingChallengeSectionUserActionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView editGoal, @NonNull TextView pastChallenges, @NonNull ImageView share,
      @NonNull ConstraintLayout userActionsContainer) {
    this.rootView = rootView;
    this.editGoal = editGoal;
    this.pastChallenges = pastChallenges;
    this.share = share;
    this.userActionsContainer = userActionsContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadingChallengeSectionUserActionsBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.edit_goal;
      TextView editGoal = ViewBindings.findChildViewById(rootView, id);
      if (editGoal == null) {
        break missingId;
      }

      id = R.id.past_challenges;
      TextView pastChallenges = ViewBindings.findChildViewById(rootView, id);
      if (pastChallenges == null) {
        break missingId;
      }

      id = R.id.share;
      ImageView share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      // Assigned after all three lookups, so this root cast and the constructor call run only once
      // every child has been found.
      ConstraintLayout userActionsContainer = (ConstraintLayout) rootView;

      return new ReadingChallengeSectionUserActionsBinding((ConstraintLayout) rootView, editGoal,
          pastChallenges, share, userActionsContainer);
    }
    // id is edit_goal, past_challenges or share, whichever was the first one not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
