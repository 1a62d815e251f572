/*
 * Binds one book row of a shelf list, rooted in a RelativeLayout, to twenty-three typed fields.
 * These cover the cover view, title, author, pages, dates, three rating bars, rating statistics,
 * the shelf name, a review and several containers and separators. inflate builds the row from
 * R.layout.shelf_item_book, optionally adds it to parent, and calls bind. bind resolves each child
 * by ID in alphabetical order of field name and returns a binding only when all are present.
 * shelfItemBook is not searched for but set to the root, so it and getRoot refer to the same
 * RelativeLayout. A missing child raises a NullPointerException that names its ID.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.widgets.BookProgressView;

public final class ShelfItemBookBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot, and the same object as the public shelfItemBook field
   * because bind passes the root for both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView additionalDateInfo;

  @NonNull
  public final View bar;

  @NonNull
  public final TextView bookAuthor;

  /**
   * Typed as the app's BookProgressView, so the layout must place that class, or a subclass, under
   * book_cover or bind fails with ClassCastException.
   */
  @NonNull
  public final BookProgressView bookCover;

  @NonNull
  public final TextView bookPages;

  @NonNull
  public final AppCompatRatingBar bookRating;

  @NonNull
  public final LinearLayout bookRatingContainer;

  @NonNull
  public final LinearLayout bookRatingStats;

  @NonNull
  public final TextView bookRatingStatsAvg;

  @NonNull
  public final TextView bookRatingStatsTotal;

  @NonNull
  public final TextView bookTitle;

  @NonNull
  public final TextView currentShelf;

  @NonNull
  public final View dotSeparator1;

  @NonNull
  public final LinearLayout extraFieldContainer;

  @NonNull
  public final AppCompatRatingBar myBookRating;

  @NonNull
  public final LinearLayout myBookRatingStats;

  @NonNull
  public final TextView myRatingLabel;

  @NonNull
  public final TextView publicationDate;

  @NonNull
  public final FrameLayout shelfInfoContainer;

  /**
   * Holds the root view itself rather than a child, so it is always the same object that getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout shelfItemBook;

  @NonNull
  public final TextView sortedByField;

  @NonNull
  public final AppCompatRatingBar theirBookRating;

  @NonNull
  public final TextView userReview;

  private ShelfItemBookBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView additionalDateInfo, @NonNull View bar, @NonNull TextView bookAuthor,
      @NonNull BookProgressView bookCover, @NonNull TextView bookPages,
      @NonNull AppCompatRatingBar bookRating, @NonNull LinearLayout bookRatingContainer,
      @NonNull LinearLayout bookRatingStats, @NonNull TextView bookRatingStatsAvg,
      @NonNull TextView bookRatingStatsTotal, @NonNull TextView bookTitle,
      @NonNull TextView currentShelf, @NonNull View dotSeparator1,
      @NonNull LinearLayout extraFieldContainer, @NonNull AppCompatRatingBar myBookRating,
      @NonNull LinearLayout myBookRatingStats, @NonNull TextView myRatingLabel,
      @NonNull TextView publicationDate, @NonNull FrameLayout shelfInfoContainer,
      @NonNull RelativeLayout shelfItemBook, @NonNull TextView sortedByField,
      @NonNull AppCompatRatingBar theirBookRating, @NonNull TextView userReview) {
    this.rootView = rootView;
    this.additionalDateInfo = additionalDateInfo;
    this.bar = bar;
    this.bookAuthor = bookAuthor;
    this.bookCover = bookCover;
    this.bookPages = bookPages;
    this.bookRating = bookRating;
    this.bookRatingContainer = bookRatingContainer;
    this.bookRatingStats = bookRatingStats;
    this.bookRatingStatsAvg = bookRatingStatsAvg;
    this.bookRatingStatsTotal = bookRatingStatsTotal;
    this.bookTitle = bookTitle;
    this.currentShelf = currentShelf;
    this.dotSeparator1 = dotSeparator1;
    this.extraFieldContainer = extraFieldContainer;
    this.myBookRating = myBookRating;
    this.myBookRatingStats = myBookRatingStats;
    this.myRatingLabel = myRatingLabel;
    this.publicationDate = publicationDate;
    this.shelfInfoContainer = shelfInfoContainer;
    this.shelfItemBook = shelfItemBook;
    this.sortedByField = sortedByField;
    this.theirBookRating = theirBookRating;
    this.userReview = userReview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShelfItemBookBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the row's own RelativeLayout as the return value.
    // bind needs this, since it casts the view it receives to RelativeLayout.
    View root = inflater.inflate(R.layout.shelf_item_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShelfItemBookBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress, so a break leaves the absent child's ID there. Because the
    // lookups follow alphabetical field order, only the first missing child is reported: if both
    // bar and userReview are absent, the search stops at bar and the message names that ID.
    missingId: {
      id = R.id.additional_date_info;
      TextView additionalDateInfo = ViewBindings.findChildViewById(rootView, id);
      if (additionalDateInfo == null) {
        break missingId;
      }

      id = R.id.bar;
      View bar = ViewBindings.findChildViewById(rootView, id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.book_author;
      TextView bookAuthor = ViewBindings.findChildViewById(rootView, id);
      if (bookAuthor == null) {
        break missingId;
      }

      id = R.id.book_cover;
      // The assignment casts to BookProgressView, so a plain ImageView or another type under this
      // ID throws ClassCastException instead of breaking out of the block.
      BookProgressView bookCover = ViewBindings.findChildViewById(rootView, id);
      if (bookCover == null) {
        break missingId;
      }

      id = R.id.book_pages;
      TextView bookPages = ViewBindings.findChildViewById(rootView, id);
      if (bookPages == null) {
        break missingId;
      }

      id = R.id.book_rating;
      // bookRating, myBookRating and theirBookRating are three separate AppCompatRatingBar lookups
      // under distinct IDs, and each must exist on its own for bind to succeed.
      AppCompatRatingBar bookRating = ViewBindings.findChildViewById(rootView, id);
      if (bookRating == null) {
        break missingId;
      }

      id = R.id.book_rating_container;
      LinearLayout bookRatingContainer = ViewBindings.findChildViewById(rootView, id);
      if (bookRatingContainer == null) {
        break missingId;
      }

      id = R.id.book_rating_stats;
      LinearLayout bookRatingStats = ViewBindings.findChildViewById(rootView, id);
      if (bookRatingStats == null) {
        break missingId;
      }

      id = R.id.book_rating_stats_avg;
      TextView bookRatingStatsAvg = ViewBindings.findChildViewById(rootView, id);
      if (bookRatingStatsAvg == null) {
        break missingId;
      }

      id = R.id.book_rating_stats_total;
      TextView bookRatingStatsTotal = ViewBindings.findChildViewById(rootView, id);
      if (bookRatingStatsTotal == null) {
        break missingId;
      }

      id = R.id.book_title;
      TextView bookTitle = ViewBindings.findChildViewById(rootView, id);
      if (bookTitle == null) {
        break missingId;
      }

      id = R.id.current_shelf;
      TextView currentShelf = ViewBindings.findChildViewById(rootView, id);
      if (currentShelf == null) {
        break missingId;
      }

      id = R.id.dot_separator_1;
      // Declared as plain View, so any view type under dot_separator_1 is accepted.
      View dotSeparator1 = ViewBindings.findChildViewById(rootView, id);
      if (dotSeparator1 == null) {
        break missingId;
      }

      id = R.id.extra_field_container;
      LinearLayout extraFieldContainer = ViewBindings.findChildViewById(rootView, id);
      if (extraFieldContainer == null) {
        break missingId;
      }

      id = R.id.my_book_rating;
      AppCompatRatingBar myBookRating = ViewBindings.findChildViewById(rootView, id);
      if (myBookRating == null) {
        break missingId;
      }

      id = R.id.my_book_rating_stats;
      LinearLayout myBookRatingStats = ViewBindings.findChildViewById(rootView, id);
      if (myBookRatingStats == null) {
        break missingId;
      }

      id = R.id.my_rating_label;
      TextView myRatingLabel = ViewBindings.findChildViewById(rootView, id);
      if (myRatingLabel == null) {
        break missingId;
      }

      id = R.id.publication_date;
      TextView publicationDate = ViewBindings.findChildViewById(rootView, id);
      if (publicationDate == null) {
        break missingId;
      }

      id = R.id.shelf_info_container;
      // shelfInfoContainer must be a FrameLayout, or a subclass, while the other containers here
      // must be LinearLayouts.
      FrameLayout shelfInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (shelfInfoContainer == null) {
        break missingId;
      }

      // The root is cast here, in its alphabetical place among the lookups, instead of being
      // searched for, since findChildViewById looks only below the root. A root that is not a
      // RelativeLayout throws ClassCastException at this point, and the lookups after it never
      // run.
      RelativeLayout shelfItemBook = (RelativeLayout) rootView;

      id = R.id.sorted_by_field;
      TextView sortedByField = ViewBindings.findChildViewById(rootView, id);
      if (sortedByField == null) {
        break missingId;
      }

      id = R.id.their_book_rating;
      AppCompatRatingBar theirBookRating = ViewBindings.findChildViewById(rootView, id);
      if (theirBookRating == null) {
        break missingId;
      }

      id = R.id.user_review;
      TextView userReview = ViewBindings.findChildViewById(rootView, id);
      if (userReview == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as shelfItemBook, which is why getRoot and the
      // shelfItemBook field return the same view.
      return new ShelfItemBookBinding((RelativeLayout) rootView, additionalDateInfo, bar,
          bookAuthor, bookCover, bookPages, bookRating, bookRatingContainer, bookRatingStats,
          bookRatingStatsAvg, bookRatingStatsTotal, bookTitle, currentShelf, dotSeparator1,
          extraFieldContainer, myBookRating, myBookRatingStats, myRatingLabel, publicationDate,
          shelfInfoContainer, shelfItemBook, sortedByField, theirBookRating, userReview);
    }
    // Reached only by a break. The stored id becomes its full resource name, so a missing
    // user_review, for example, yields a message ending in id/user_review.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
