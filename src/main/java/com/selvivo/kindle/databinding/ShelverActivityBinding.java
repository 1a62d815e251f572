/*
 * Binds the shelver_activity layout to typed fields: a ConstraintLayout root holding a toolbar, a
 * loading spinner, two FrameLayout containers and an error-page ViewStub. inflate builds the
 * layout and routes it through bind. bind resolves each child by id in a fixed order and throws on
 * the first one it cannot find. The one-argument inflate yields a root with no parent.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

public final class ShelverActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar loadingSpinner;

  @NonNull
  public final FrameLayout mainContentContainer;

  @NonNull
  public final FrameLayout overlayContainer;

  /**
   * Holds the stub itself. Once the stub is inflated it is swapped out of the hierarchy, so this
   * field does not reach the inflated views.
   */
  @NonNull
  public final ViewStub pageError;

  /**
   * Same object as rootView, exposed under its own name.
   */
  @NonNull
  public final ConstraintLayout shelverActivity;

  @NonNull
  public final Toolbar toolbar;

  private ShelverActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar loadingSpinner, @NonNull FrameLayout mainContentContainer,
      @NonNull FrameLayout overlayContainer, @NonNull ViewStub pageError,
      @NonNull ConstraintLayout shelverActivity, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.loadingSpinner = loadingSpinner;
    this.mainContentContainer = mainContentContainer;
    this.overlayContainer = overlayContainer;
    this.pageError = pageError;
    this.shelverActivity = shelverActivity;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShelverActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root gets no parent layout params and is left unattached
    // for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShelverActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shelver_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelverActivityBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order below. A break jumps past the return with id still holding the id
    // that failed, and getResourceName turns that id into the message text.
    missingId: {
      id = R.id.loading_spinner;
      ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.main_content_container;
      FrameLayout mainContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContentContainer == null) {
        break missingId;
      }

      id = R.id.overlay_container;
      FrameLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (overlayContainer == null) {
        break missingId;
      }

      id = R.id.page_error;
      ViewStub pageError = ViewBindings.findChildViewById(rootView, id);
      if (pageError == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so this field is taken from the root
      // itself by a cast. If the root is not a ConstraintLayout, this cast throws
      // ClassCastException before the toolbar is checked.
      ConstraintLayout shelverActivity = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ShelverActivityBinding((ConstraintLayout) rootView, loadingSpinner,
          mainContentContainer, overlayContainer, pageError, shelverActivity, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
