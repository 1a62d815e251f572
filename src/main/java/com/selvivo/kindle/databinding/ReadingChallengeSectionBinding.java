/*
 * Binds the reading_challenge_section layout, a ConstraintLayout root that holds a CardView, a
 * container, an empty view and four nested sub-layouts. bind finds the root view of each nested
 * sub-layout by id and passes it straight to that sub-layout's own binding class. The result
 * therefore exposes both plain views and child bindings. A missing id at this level throws with
 * that id, while a missing view inside a sub-layout throws from the nested bind with the nested
 * id. inflate is the entry point for a fresh layout; the nested binding classes offer only bind.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class ReadingChallengeSectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  /**
   * Declared as a plain View, so any view class with this id is accepted.
   */
  @NonNull
  public final View emptyViewNoHeight;

  @NonNull
  public final ConstraintLayout readingChallengeCardContainer;

  /**
   * This and the next three fields are child bindings built in bind from the view with the
   * matching id. Each one's getRoot returns that found view.
   */
  @NonNull
  public final ReadingChallengeSectionErrorBinding readingChallengeSectionError;

  @NonNull
  public final ReadingChallengeSectionHeaderBinding readingChallengeSectionHeader;

  @NonNull
  public final ReadingChallengeSectionProgressBinding readingChallengeSectionProgress;

  @NonNull
  public final ReadingChallengeSectionUserActionsBinding readingChallengeSectionUserActions;

  private ReadingChallengeSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cardView, @NonNull View emptyViewNoHeight,
      @NonNull ConstraintLayout readingChallengeCardContainer,
      @NonNull ReadingChallengeSectionErrorBinding readingChallengeSectionError,
      @NonNull ReadingChallengeSectionHeaderBinding readingChallengeSectionHeader,
      @NonNull ReadingChallengeSectionProgressBinding readingChallengeSectionProgress,
      @NonNull ReadingChallengeSectionUserActionsBinding readingChallengeSectionUserActions) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.emptyViewNoHeight = emptyViewNoHeight;
    this.readingChallengeCardContainer = readingChallengeCardContainer;
    this.readingChallengeSectionError = readingChallengeSectionError;
    this.readingChallengeSectionHeader = readingChallengeSectionHeader;
    this.readingChallengeSectionProgress = readingChallengeSectionProgress;
    this.readingChallengeSectionUserActions = readingChallengeSectionUserActions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadingChallengeSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the new root; parent, if given, only supplies
    // layout params. Passing attachToParent true needs a non-null parent, because addView is
    // called on it.
    View root = inflater.inflate(R.layout.reading_challenge_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadingChallengeSectionBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.empty_view_no_height;
      View emptyViewNoHeight = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewNoHeight == null) {
        break missingId;
      }

      id = R.id.reading_challenge_card_container;
      ConstraintLayout readingChallengeCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (readingChallengeCardContainer == null) {
        break missingId;
      }

      id = R.id.reading_challenge_section_error;
      // Looked up as a plain View because the nested bind takes any View and does its own checks
      // and casts.
      View readingChallengeSectionError = ViewBindings.findChildViewById(rootView, id);
      if (readingChallengeSectionError == null) {
        break missingId;
      }
      // Runs right after the lookup. If this sub-layout lacks one of its own ids, the exception
      // leaves from here and the header, progress and user-action lookups never run.
      ReadingChallengeSectionErrorBinding binding_readingChallengeSectionError = ReadingChallengeSectionErrorBinding.bind(readingChallengeSectionError);

      id = R.id.reading_challenge_section_header;
      View readingChallengeSectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (readingChallengeSectionHeader == null) {
        break missingId;
      }
      ReadingChallengeSectionHeaderBinding binding_readingChallengeSectionHeader = ReadingChallengeSectionHeaderBinding.bind(readingChallengeSectionHeader);

      id = R.id.reading_challenge_section_progress;
      View readingChallengeSectionProgress = ViewBindings.findChildViewById(rootView, id);
      if (readingChallengeSectionProgress == null) {
        break missingId;
      }
      ReadingChallengeSectionProgressBinding binding_readingChallengeSectionProgress = ReadingChallengeSectionProgressBinding.bind(readingChallengeSectionProgress);

      id = R.id.reading_challenge_section_user_actions;
      View readingChallengeSectionUserActions = ViewBindings.findChildViewById(rootView, id);
      if (readingChallengeSectionUserActions == null) {
        break missingId;
      }
      ReadingChallengeSectionUserActionsBinding binding_readingChallengeSectionUserActions = ReadingChallengeSectionUserActionsBinding.bind(readingChallengeSectionUserActions);

      // Reached only after all four nested binds have succeeded. The root cast to ConstraintLayout
      // is the last check.
      return new ReadingChallengeSectionBinding((ConstraintLayout) rootView, cardView,
          emptyViewNoHeight, readingChallengeCardContainer, binding_readingChallengeSectionError,
          binding_readingChallengeSectionHeader, binding_readingChallengeSectionProgress,
          binding_readingChallengeSectionUserActions);
    }
    // id here is always one of this layout's seven ids. Errors inside the nested layouts never
    // reach this line, because they throw from the nested bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
