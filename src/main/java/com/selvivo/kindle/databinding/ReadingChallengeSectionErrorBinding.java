/*
 * Binds the error sub-layout of the reading challenge section: a ConstraintLayout root with a
 * button container, a loading spinner and a reload button. It has no inflate method;
 * ReadingChallengeSectionBinding calls bind with the view it found for that sub-layout's id. The
 * root itself fills the errorContainer field, so only three ids are looked up.
 */
package com.selvivo.kindle.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class ReadingChallengeSectionErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout buttonContainer;

  /**
   * The same object as rootView, because bind assigns the root to both fields.
   */
  @NonNull
  public final ConstraintLayout errorContainer;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final ImageView reloadButton;

  private ReadingChallengeSectionErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout buttonContainer, @NonNull ConstraintLayout errorContainer,
      @NonNull ProgressBar loadingSpinner, @NonNull ImageView reloadButton) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.errorContainer = errorContainer;
    this.loadingSpinner = loadingSpinner;
    this.reloadButton = reloadButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadingChallengeSectionErrorBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.button_container;
      FrameLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      // The root carries this id, so it is reused instead of searched for. The cast sits between
      // lookups, so a root that is not a ConstraintLayout fails here before the spinner and reload
      // button are checked.
      ConstraintLayout errorContainer = (ConstraintLayout) rootView;

      id = R.id.loading_spinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.reload_button;
      ImageView reloadButton = ViewBindings.findChildViewById(rootView, id);
      if (reloadButton == null) {
        break missingId;
      }

      return new ReadingChallengeSectionErrorBinding((ConstraintLayout) rootView, buttonContainer,
          errorContainer, loadingSpinner, reloadButton);
    }
    // id can only be button_container, loading_spinner or reload_button, since the errorContainer
    // step never breaks out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
