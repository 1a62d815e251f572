/*
 * Binds the write_review_fragment layout to typed fields on a RelativeLayout root: a book card,
 * toolbar, guidelines, rating widget, spoiler checkbox, text box and scroll view. Two included
 * sections are not exposed as raw views. bind wraps them in their own bindings,
 * FragmentErrorPageBinding for errorPage and ValidationTextViewsBinding for validation_text, so
 * callers reach their children through those objects. inflate creates the layout and passes it to
 * bind, which walks the ids in a fixed order and stops at the first one it cannot find.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.widgets.BookCardView;
import com.selvivo.kindle.ui.widgets.WtrAndRatingWidget;

public final class WriteReviewFragmentBinding implements ViewBinding {
  /**
   * The root, also returned by getRoot; it must be a RelativeLayout because bind casts to that
   * type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BookCardView bookCardView;

  @NonNull
  public final Toolbar cmToolbar;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final View dropShadowUp;

  /**
   * Holds a nested binding built from the view found under errorPage, rather than that view
   * itself.
   */
  @NonNull
  public final FragmentErrorPageBinding errorPage;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final WtrAndRatingWidget readStatusWrapper;

  @NonNull
  public final CheckBox reviewSpoilerCheckbox;

  @NonNull
  public final EditText reviewTextBox;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Nested binding over the view found under validation_text; its two text views are reached
   * through it.
   */
  @NonNull
  public final ValidationTextViewsBinding validationText;

  private WriteReviewFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull BookCardView bookCardView, @NonNull Toolbar cmToolbar,
      @NonNull ConstraintLayout constraintLayout, @NonNull View divider,
      @NonNull View dropShadowUp, @NonNull FragmentErrorPageBinding errorPage,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull WtrAndRatingWidget readStatusWrapper, @NonNull CheckBox reviewSpoilerCheckbox,
      @NonNull EditText reviewTextBox, @NonNull ScrollView scrollView,
      @NonNull ValidationTextViewsBinding validationText) {
    this.rootView = rootView;
    this.bookCardView = bookCardView;
    this.cmToolbar = cmToolbar;
    this.constraintLayout = constraintLayout;
    this.divider = divider;
    this.dropShadowUp = dropShadowUp;
    this.errorPage = errorPage;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.readStatusWrapper = readStatusWrapper;
    this.reviewSpoilerCheckbox = reviewSpoilerCheckbox;
    this.reviewTextBox = reviewTextBox;
    this.scrollView = scrollView;
    this.validationText = validationText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WriteReviewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params. When attachToParent is true the root is
    // added afterward, which needs a non-null parent.
    View root = inflater.inflate(R.layout.write_review_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WriteReviewFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the throw with id naming it. For example, if divider is
    // missing, drop_shadow_up and every later id are never checked, and the message names divider.
    missingId: {
      id = R.id.book_card_view;
      BookCardView bookCardView = ViewBindings.findChildViewById(rootView, id);
      if (bookCardView == null) {
        break missingId;
      }

      id = R.id.cm_toolbar;
      Toolbar cmToolbar = ViewBindings.findChildViewById(rootView, id);
      if (cmToolbar == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.drop_shadow_up;
      View dropShadowUp = ViewBindings.findChildViewById(rootView, id);
      if (dropShadowUp == null) {
        break missingId;
      }

      id = R.id.errorPage;
      View errorPage = ViewBindings.findChildViewById(rootView, id);
      if (errorPage == null) {
        break missingId;
      }
      // Called as soon as errorPage is found, so this nested bind runs before guideline_end and
      // the later ids are looked up.
      FragmentErrorPageBinding binding_errorPage = FragmentErrorPageBinding.bind(errorPage);

      id = R.id.guideline_end;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.read_status_wrapper;
      WtrAndRatingWidget readStatusWrapper = ViewBindings.findChildViewById(rootView, id);
      if (readStatusWrapper == null) {
        break missingId;
      }

      id = R.id.review_spoiler_checkbox;
      CheckBox reviewSpoilerCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (reviewSpoilerCheckbox == null) {
        break missingId;
      }

      id = R.id.review_text_box;
      EditText reviewTextBox = ViewBindings.findChildViewById(rootView, id);
      if (reviewTextBox == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.validation_text;
      View validationText = ViewBindings.findChildViewById(rootView, id);
      if (validationText == null) {
        break missingId;
      }
      // ValidationTextViewsBinding.bind searches inside validationText. A missing
      // review_validation_error_text or review_validation_warning_text therefore throws from there
      // with that inner id, not from the throw at the end of this method. That bind also requires
      // validationText to be a RelativeLayout.
      ValidationTextViewsBinding binding_validationText = ValidationTextViewsBinding.bind(validationText);

      // The views found above are passed in the same order as the constructor parameters, with
      // errorPage and validationText going in as their bindings.
      return new WriteReviewFragmentBinding((RelativeLayout) rootView, bookCardView, cmToolbar,
          constraintLayout, divider, dropShadowUp, binding_errorPage, guidelineEnd, guidelineStart,
          readStatusWrapper, reviewSpoilerCheckbox, reviewTextBox, scrollView,
          binding_validationText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
