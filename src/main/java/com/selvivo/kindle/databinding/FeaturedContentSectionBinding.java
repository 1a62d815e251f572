/*
 * Binds the featured content section, a blog card with image, title, subtitle, stats and link, to
 * a holder of typed references. inflate creates the layout and hands its root to bind, which looks
 * up each of twelve children by id in declaration order and throws on the first that is missing,
 * naming its resource. One more field, blogSectionContainer, is not looked up at all but is the
 * root itself, so the root must be a ConstraintLayout. The two guideline fields expose the card's
 * layout guides so a caller can reposition them at run time.
 */
package com.selvivo.kindle.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selvivo.kindle.R;
import com.google.android.flexbox.FlexboxLayout;

public final class FeaturedContentSectionBinding implements ViewBinding {
  /**
   * The inflated ConstraintLayout; the same object is stored as blogSectionContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A child ConstraintLayout found by id, distinct from the root and from blogSectionContainer.
   */
  @NonNull
  public final ConstraintLayout blogSection;

  /**
   * Filled from the root view itself in bind, not by an id lookup, so it is always identical to
   * getRoot().
   */
  @NonNull
  public final ConstraintLayout blogSectionContainer;

  @NonNull
  public final FlexboxLayout blogStats;

  /**
   * Typed only as View, so any view class in the layout satisfies the lookup; callers get no
   * widget-specific methods from it.
   */
  @NonNull
  public final View border;

  @NonNull
  public final CardView goodreadsBlogCard;

  @NonNull
  public final TextView goodreadsBlogComments;

  @NonNull
  public final ImageView goodreadsBlogImage;

  @NonNull
  public final TextView goodreadsBlogLikes;

  @NonNull
  public final Button goodreadsBlogLink;

  @NonNull
  public final TextView goodreadsBlogSubtitle;

  @NonNull
  public final TextView goodreadsBlogTitle;

  /**
   * Guidelines are ConstraintLayout helpers; exposing them lets code move the card's edges by
   * changing guide positions.
   */
  @NonNull
  public final Guideline leftBlogCardGuideline;

  @NonNull
  public final Guideline rightBlogCardGuideline;

  private FeaturedContentSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout blogSection, @NonNull ConstraintLayout blogSectionContainer,
      @NonNull FlexboxLayout blogStats, @NonNull View border,
      @NonNull CardView goodreadsBlogCard, @NonNull TextView goodreadsBlogComments,
      @NonNull ImageView goodreadsBlogImage, @NonNull TextView goodreadsBlogLikes,
      @NonNull Button goodreadsBlogLink, @NonNull TextView goodreadsBlogSubtitle,
      @NonNull TextView goodreadsBlogTitle, @NonNull Guideline leftBlogCardGuideline,
      @NonNull Guideline rightBlogCardGuideline) {
    this.rootView = rootView;
    this.blogSection = blogSection;
    this.blogSectionContainer = blogSectionContainer;
    this.blogStats = blogStats;
    this.border = border;
    this.goodreadsBlogCard = goodreadsBlogCard;
    this.goodreadsBlogComments = goodreadsBlogComments;
    this.goodreadsBlogImage = goodreadsBlogImage;
    this.goodreadsBlogLikes = goodreadsBlogLikes;
    this.goodreadsBlogLink = goodreadsBlogLink;
    this.goodreadsBlogSubtitle = goodreadsBlogSubtitle;
    this.goodreadsBlogTitle = goodreadsBlogTitle;
    this.leftBlogCardGuideline = leftBlogCardGuideline;
    this.rightBlogCardGuideline = rightBlogCardGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeaturedContentSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; attaching follows separately below, and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.featured_content_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeaturedContentSectionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // The lookup order here fixes which id is reported when several are absent: blog_section is
      // checked first, right_blog_card_guideline last.
      id = R.id.blog_section;
      ConstraintLayout blogSection = ViewBindings.findChildViewById(rootView, id);
      if (blogSection == null) {
        break missingId;
      }

      // No lookup: the root is cast directly, so a non-ConstraintLayout root throws
      // ClassCastException here before the remaining ids are checked.
      ConstraintLayout blogSectionContainer = (ConstraintLayout) rootView;

      id = R.id.blog_stats;
      FlexboxLayout blogStats = ViewBindings.findChildViewById(rootView, id);
      if (blogStats == null) {
        break missingId;
      }

      id = R.id.border;
      View border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.id.goodreads_blog_card;
      CardView goodreadsBlogCard = ViewBindings.findChildViewById(rootView, id);
      if (goodreadsBlogCard == null) {
        break missingId;
      }

      id = R.id.goodreads_blog_comments;
      TextView goodreadsBlogComments = ViewBindings.findChildViewById(rootView, id);
      if (goodreadsBlogComments == null) {
        break missingId;
      }

      id = R.id.goodreads_blog_image;
      ImageView goodreadsBlogImage = ViewBindings.findChildViewById(rootView, id);
      if (goodreadsBlogImage == null) {
        break missingId;
      }

      id = R.id.goodreads_blog_likes;
      TextView goodreadsBlogLikes = ViewBindings.findChildViewById(rootView, id);
      if (goodreadsBlogLikes == null) {
        break missingId;
      }

      id = R.id.goodreads_blog_link;
      Button goodreadsBlogLink = ViewBindings.findChildViewById(rootView, id);
      if (goodreadsBlogLink == null) {
        break missingId;
      }

      id = R.id.goodreads_blog_subtitle;
      TextView goodreadsBlogSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (goodreadsBlogSubtitle == null) {
        break missingId;
      }

      id = R.id.goodreads_blog_title;
      TextView goodreadsBlogTitle = ViewBindings.findChildViewById(rootView, id);
      if (goodreadsBlogTitle == null) {
        break missingId;
      }

      id = R.id.left_blog_card_guideline;
      Guideline leftBlogCardGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftBlogCardGuideline == null) {
        break missingId;
      }

      id = R.id.right_blog_card_guideline;
      Guideline rightBlogCardGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightBlogCardGuideline == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found a view, so every field passed in is non-null;
      // the root is cast a second time for the rootView field.
      return new FeaturedContentSectionBinding((ConstraintLayout) rootView, blogSection,
          blogSectionContainer, blogStats, border, goodreadsBlogCard, goodreadsBlogComments,
          goodreadsBlogImage, goodreadsBlogLikes, goodreadsBlogLink, goodreadsBlogSubtitle,
          goodreadsBlogTitle, leftBlogCardGuideline, rightBlogCardGuideline);
    }
    // Translates the int id left in id by the failed lookup into its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
