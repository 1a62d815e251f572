/*
 * Holds typed references to the views of the reading_activity_section layout, whose root is a
 * LinearLayout. A caller either uses inflate, which inflates that layout and hands the new root to
 * bind, or calls bind directly on a view that already holds the layout. bind looks up twenty child
 * ids in a fixed order and stops at the first one not found. In that case it throws a
 * NullPointerException that names the missing id, so an instance exists only when every field is
 * non-null. After that the instance just exposes those references, and the root through getRoot.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. The fields are final
 * and are set once, in the private constructor.
 */
public final class ReadingActivitySectionBinding implements ViewBinding {
  /**
   * The layout root that was inflated or bound. It is kept private and returned by getRoot, which
   * narrows the ViewBinding return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each of the five ConstraintLayout rows in this class comes with an ImageView whose name ends
   * in Icon and a TextView whose name ends in Label. These are separate lookups under the root, so
   * bind does not check that an icon sits inside its own row.
   */
  @NonNull
  public final ConstraintLayout addAmazonBooks;

  @NonNull
  public final ImageView addAmazonBooksIcon;

  @NonNull
  public final TextView addAmazonBooksLabel;

  @NonNull
  public final ConstraintLayout editGenres;

  @NonNull
  public final ImageView editGenresIcon;

  @NonNull
  public final TextView editGenresLabel;

  /**
   * Typed as LinearLayout here, so the view with this id in this layout must be a LinearLayout or
   * bind fails with a ClassCastException. ReadingChallengeSectionBinding binds the same id as a
   * plain View.
   */
  @NonNull
  public final LinearLayout emptyViewNoHeight;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ConstraintLayout notesAndHighlights;

  @NonNull
  public final ImageView notesAndHighlightsIcon;

  @NonNull
  public final TextView notesAndHighlightsLabel;

  @NonNull
  public final LinearLayout readingActivitySectionHeader;

  @NonNull
  public final ConstraintLayout readingChallenge;

  @NonNull
  public final ImageView readingChallengeIcon;

  @NonNull
  public final TextView readingChallengeLabel;

  /**
   * This row has two extra members, a book-count TextView and a Guideline. bind requires each of
   * them like any other view, so a layout without the Guideline cannot be bound.
   */
  @NonNull
  public final ConstraintLayout yearInBooks;

  @NonNull
  public final TextView yearInBooksBookCount;

  @NonNull
  public final Guideline yearInBooksGuideline;

  @NonNull
  public final ImageView yearInBooksIcon;

  @NonNull
  public final TextView yearInBooksLabel;

  /**
   * Stores the references without checking them. It is private, so bind is the only path that
   * builds an instance, and bind has already rejected every null.
   */
  private ReadingActivitySectionBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout addAmazonBooks, @NonNull ImageView addAmazonBooksIcon,
      @NonNull TextView addAmazonBooksLabel, @NonNull ConstraintLayout editGenres,
      @NonNull ImageView editGenresIcon, @NonNull TextView editGenresLabel,
      @NonNull LinearLayout emptyViewNoHeight, @NonNull TextView headerText,
      @NonNull ConstraintLayout notesAndHighlights, @NonNull ImageView notesAndHighlightsIcon,
      @NonNull TextView notesAndHighlightsLabel,
      @NonNull LinearLayout readingActivitySectionHeader,
      @NonNull ConstraintLayout readingChallenge, @NonNull ImageView readingChallengeIcon,
      @NonNull TextView readingChallengeLabel, @NonNull ConstraintLayout yearInBooks,
      @NonNull TextView yearInBooksBookCount, @NonNull Guideline yearInBooksGuideline,
      @NonNull ImageView yearInBooksIcon, @NonNull TextView yearInBooksLabel) {
    this.rootView = rootView;
    this.addAmazonBooks = addAmazonBooks;
    this.addAmazonBooksIcon = addAmazonBooksIcon;
    this.addAmazonBooksLabel = addAmazonBooksLabel;
    this.editGenres = editGenres;
    this.editGenresIcon = editGenresIcon;
    this.editGenresLabel = editGenresLabel;
    this.emptyViewNoHeight = emptyViewNoHeight;
    this.headerText = headerText;
    this.notesAndHighlights = notesAndHighlights;
    this.notesAndHighlightsIcon = notesAndHighlightsIcon;
    this.notesAndHighlightsLabel = notesAndHighlightsLabel;
    this.readingActivitySectionHeader = readingActivitySectionHeader;
    this.readingChallenge = readingChallenge;
    this.readingChallengeIcon = readingChallengeIcon;
    this.readingChallengeLabel = readingChallengeLabel;
    this.yearInBooks = yearInBooks;
    this.yearInBooksBookCount = yearInBooksBookCount;
    this.yearInBooksGuideline = yearInBooksGuideline;
    this.yearInBooksIcon = yearInBooksIcon;
    this.yearInBooksLabel = yearInBooksLabel;
  }

  /**
   * Returns the same view that bind received, cast once there to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * parent may be null only when attachToParent is false. With attachToParent true and a null
   * parent, the addView call throws a NullPointerException after the layout has been inflated.
   */
  @NonNull
  public static ReadingActivitySectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching. LayoutInflater then returns the new
    // layout root rather than parent, and parent only supplies layout params. The view is attached
    // by hand just below.
    View root = inflater.inflate(R.layout.reading_activity_section, parent, false);
    if (attachToParent) {
      // Adds the root as the last child of parent before bind runs, so a bind failure still leaves
      // the inflated view attached to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view holding this layout, not only one from inflate. Lookups run in field order,
   * and the first id that is missing ends the search.
   */
  @NonNull
  public static ReadingActivitySectionBinding bind(@NonNull View rootView) {
    // On the first missing child, break out with its id for the error message.
    int id;
    // Each step writes id before its lookup, so when a break leaves the block, id still holds the
    // id that was not found. For example, if the edit_genres icon is missing, the four earlier
    // lookups passed and id equals R.id.edit_genres_icon.
    missingId: {
      id = R.id.add_amazon_books;
      // findChildViewById returns a generic type inferred from the variable. A view with this id
      // but of another class therefore fails here with a ClassCastException rather than yielding
      // null.
      ConstraintLayout addAmazonBooks = ViewBindings.findChildViewById(rootView, id);
      if (addAmazonBooks == null) {
        break missingId;
      }

      id = R.id.add_amazon_books_icon;
      ImageView addAmazonBooksIcon = ViewBindings.findChildViewById(rootView, id);
      if (addAmazonBooksIcon == null) {
        break missingId;
      }

      id = R.id.add_amazon_books_label;
      TextView addAmazonBooksLabel = ViewBindings.findChildViewById(rootView, id);
      if (addAmazonBooksLabel == null) {
        break missingId;
      }

      id = R.id.edit_genres;
      ConstraintLayout editGenres = ViewBindings.findChildViewById(rootView, id);
      if (editGenres == null) {
        break missingId;
      }

      id = R.id.edit_genres_icon;
      ImageView editGenresIcon = ViewBindings.findChildViewById(rootView, id);
      if (editGenresIcon == null) {
        break missingId;
      }

      id = R.id.edit_genres_label;
      TextView editGenresLabel = ViewBindings.findChildViewById(rootView, id);
      if (editGenresLabel == null) {
        break missingId;
      }

      id = R.id.empty_view_no_height;
      LinearLayout emptyViewNoHeight = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewNoHeight == null) {
        break missingId;
      }

      id = R.id.header_text;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.notes_and_highlights;
      ConstraintLayout notesAndHighlights = ViewBindings.findChildViewById(rootView, id);
      if (notesAndHighlights == null) {
        break missingId;
      }

      id = R.id.notes_and_highlights_icon;
      ImageView notesAndHighlightsIcon = ViewBindings.findChildViewById(rootView, id);
      if (notesAndHighlightsIcon == null) {
        break missingId;
      }

      id = R.id.notes_and_highlights_label;
      TextView notesAndHighlightsLabel = ViewBindings.findChildViewById(rootView, id);
      if (notesAndHighlightsLabel == null) {
        break missingId;
      }

      id = R.id.reading_activity_section_header;
      LinearLayout readingActivitySectionHeader = ViewBindings.findChildViewById(rootView, id);
      if (readingActivitySectionHeader == null) {
        break missingId;
      }

      id = R.id.reading_challenge;
      ConstraintLayout readingChallenge = ViewBindings.findChildViewById(rootView, id);
      if (readingChallenge == null) {
        break missingId;
      }

      id = R.id.reading_challenge_icon;
      ImageView readingChallengeIcon = ViewBindings.findChildViewById(rootView, id);
      if (readingChallengeIcon == null) {
        break missingId;
      }

      id = R.id.reading_challenge_label;
      TextView readingChallengeLabel = ViewBindings.findChildViewById(rootView, id);
      if (readingChallengeLabel == null) {
        break missingId;
      }

      id = R.id.year_in_books;
      ConstraintLayout yearInBooks = ViewBindings.findChildViewById(rootView, id);
      if (yearInBooks == null) {
        break missingId;
      }

      id = R.id.year_in_books_book_count;
      TextView yearInBooksBookCount = ViewBindings.findChildViewById(rootView, id);
      if (yearInBooksBookCount == null) {
        break missingId;
      }

      id = R.id.year_in_books_guideline;
      Guideline yearInBooksGuideline = ViewBindings.findChildViewById(rootView, id);
      if (yearInBooksGuideline == null) {
        break missingId;
      }

      id = R.id.year_in_books_icon;
      ImageView yearInBooksIcon = ViewBindings.findChildViewById(rootView, id);
      if (yearInBooksIcon == null) {
        break missingId;
      }

      id = R.id.year_in_books_label;
      TextView yearInBooksLabel = ViewBindings.findChildViewById(rootView, id);
      if (yearInBooksLabel == null) {
        break missingId;
      }

      // Reached only when all twenty lookups found a view. The root cast to LinearLayout comes
      // last, so a root of another type fails only after every child check has passed.
      return new ReadingActivitySectionBinding((LinearLayout) rootView, addAmazonBooks,
          addAmazonBooksIcon, addAmazonBooksLabel, editGenres, editGenresIcon, editGenresLabel,
          emptyViewNoHeight, headerText, notesAndHighlights, notesAndHighlightsIcon,
          notesAndHighlightsLabel, readingActivitySectionHeader, readingChallenge,
          readingChallengeIcon, readingChallengeLabel, yearInBooks, yearInBooksBookCount,
          yearInBooksGuideline, yearInBooksIcon, yearInBooksLabel);
    }
    // Turns the numeric id into its full resource name, in package:type/entry form, so the message
    // names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller gets a NullPointerException and no partial binding; none of the views found
    // before the failure are returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
