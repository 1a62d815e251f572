/*
 * Caches every subview of one inflated feed activity row so the row can be rebound to new data
 * without repeating findViewById lookups. The constructor resolves all views and turns off shelf
 * removal on the WtrAndRatingWidget. It also links each expandable text view to its read-more link
 * through a ResourceOpeningReadMore listener of its own. The fields are package-private, so feed
 * code in this package can bind them directly, while the getters expose the pieces needed
 * elsewhere.
 */
package com.selvivo.kindle.feed;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.listeners.ResourceOpeningReadMore;
import com.selvivo.kindle.ui.widgets.ContentFlaggingMoreButtonWidget;
import com.selvivo.kindle.ui.widgets.BookProgressView;
import com.selvivo.kindle.ui.widgets.ImageSupportingTextView;
import com.selvivo.kindle.ui.widgets.ProfileProgressView;
import com.selvivo.kindle.ui.widgets.SocialFooterWidget;
import com.selvivo.kindle.ui.widgets.WtrAndRatingWidget;
import com.selvivo.kindle.utils.AccessibilityUtils;

/** A recyclable view holder for an activity item. */
public class ActivityItemViewHolder {
    /**
     * Every id looked up below must exist in the inflated layout. A missing view leaves a null
     * field, and the later calls on wtrWidget, updateSocialActionHeader, updateText, altText or
     * the read-more links would then throw.
     */
    public View activityView;
    public ProfileProgressView actorThumbnail;
    public TextView updateTitle;
    public TextView timestamp;
    public BookProgressView bookThumbnail;
    public TextView bookTitle;
    public TextView bookAuthor;
    public WtrAndRatingWidget wtrWidget;
    public ImageSupportingTextView altText;
    public ImageSupportingTextView updateText;
    public TextView readingProgressBookPages;
    public TextView readingProgressWithoutTotalPages;
    public View readingProgress;
    public ProgressBar readingProgressBar;
    public SocialFooterWidget socialFooterWidget;
    public View updateSocialActionHeader;
    public View updateSocialActionDivider;
    public ProfileProgressView socialActorThumbnail;
    public TextView socialActionTitle;
    public TextView socialActionTimestamp;
    public TextView socialActionText;
    public TextView updateTextReadMoreLink;
    public TextView altTextReadMoreLink;
    public View deleteUpdateLink;
    public Button spoilersButton;
    public View loadingSpinner;
    public View sponsorLayout;
    public View adDropdown;
    public TextView adTitle;
    public View bookAndStatusContainer;
    public TextView spoilersText;
    public ContentFlaggingMoreButtonWidget moreButton;
    public View editButton;
    public TextView notInterestedText;
    public Button callToActionButton;
    public TextView bodyTextHeader;
    public android.widget.ImageView flexAdBackground;
    public TextView socialTextReadMoreLink;

    /**
     * These are final and created once per holder, so each listener stays paired with the same
     * link however many times the row is rebound.
     */
    final ResourceOpeningReadMore readMoreListener;
    final ResourceOpeningReadMore altReadMoreListener;

    public ActivityItemViewHolder(View activityView) {
        this.activityView = activityView;
        actorThumbnail = activityView.findViewById(R.id.actor_thumbnail);
        updateTitle = activityView.findViewById(R.id.update_title);
        timestamp = activityView.findViewById(R.id.timestamp);
        bookThumbnail = activityView.findViewById(R.id.book_thumbnail);
        bookTitle = activityView.findViewById(R.id.book_title);
        bookAuthor = activityView.findViewById(R.id.book_author);
        wtrWidget = activityView.findViewById(R.id.read_status_wrapper);
        // This is set once at construction, so every item later bound into this holder starts with
        // shelf removal disabled. Nothing in this class turns it back on.
        wtrWidget.enableRemoveFromShelf(false);
        altText = activityView.findViewById(R.id.update_quote);
        updateText = activityView.findViewById(R.id.update_text);
        readingProgress = activityView.findViewById(R.id.reading_progress);
        readingProgressBar = activityView.findViewById(R.id.reading_progress_bar);
        readingProgressBookPages = activityView.findViewById(R.id.reading_progress_book_pages);
        readingProgressWithoutTotalPages = activityView.findViewById(R.id.reading_progress_without_total_pages);
        socialFooterWidget = activityView.findViewById(R.id.social_footer);
        updateSocialActionHeader = activityView.findViewById(R.id.update_social_action_header);
        updateSocialActionDivider = activityView.findViewById(R.id.social_action_divider);
        // These four are searched only inside the social-action header, not the whole row, so they
        // resolve even if similar ids appear elsewhere in the row.
        socialActorThumbnail = updateSocialActionHeader.findViewById(R.id.social_actor_thumbnail);
        socialActionTitle = updateSocialActionHeader.findViewById(R.id.social_action_title);
        socialActionTimestamp = updateSocialActionHeader.findViewById(R.id.social_action_timestamp);
        socialActionText = updateSocialActionHeader.findViewById(R.id.social_action_text);
        updateTextReadMoreLink = activityView.findViewById(R.id.update_text_read_more);
        altTextReadMoreLink = activityView.findViewById(R.id.update_quote_read_more);
        deleteUpdateLink = activityView.findViewById(R.id.delete_update_link);
        spoilersButton = activityView.findViewById(R.id.update_spoiler_flag);
        loadingSpinner = activityView.findViewById(R.id.loading_spinner);
        sponsorLayout = activityView.findViewById(R.id.sponsor_layout);
        adDropdown = activityView.findViewById(R.id.ad_dropdown);
        adTitle = activityView.findViewById(R.id.ad_title);
        bookAndStatusContainer = activityView.findViewById(R.id.book_and_status_container);
        spoilersText = activityView.findViewById(R.id.spoilers_text);
        moreButton = activityView.findViewById(R.id.more_button);
        editButton = activityView.findViewById(R.id.edit_button);
        notInterestedText = activityView.findViewById(R.id.not_interested_text);
        callToActionButton = activityView.findViewById(R.id.call_to_action_button);
        bodyTextHeader = activityView.findViewById(R.id.body_text_header);
        flexAdBackground = activityView.findViewById(R.id.flex_ad_background);
        socialTextReadMoreLink = activityView.findViewById(R.id.social_action_text_read_more);

        // The update text and the quote text each get their own listener tied to their own link,
        // so expanding one never affects the other.
        readMoreListener = new ResourceOpeningReadMore(updateTextReadMoreLink);
        updateText.setReadMoreListener(readMoreListener);
        // A tap on the link is passed to the same listener object that the text view was given, so
        // the text view's read-more callback and the link share one state.
        updateTextReadMoreLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readMoreListener.onReadMoreClicked();
            }
        });

        // This mirrors the update-text wiring above for the quote view and its separate read-more
        // link.
        altReadMoreListener = new ResourceOpeningReadMore(altTextReadMoreLink);
        altText.setReadMoreListener(altReadMoreListener);
        altTextReadMoreLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                altReadMoreListener.onReadMoreClicked();
            }
        });

        //Sets the contentDescription with a link hint for "clicking".
        AccessibilityUtils.setContentDescriptionAsLink(updateTextReadMoreLink, updateTextReadMoreLink.getContentDescription());
    }

    public ImageSupportingTextView getUpdateText() {
        return updateText;
    }
    public ImageSupportingTextView getAltText() {
        return altText;
    }
    public SocialFooterWidget getSocialFooterWidget() {
        return socialFooterWidget;
    }
    public TextView getUpdateTextReadMoreLink() {
        return updateTextReadMoreLink;
    }
    public TextView getAltTextReadMoreLink() {
        return altTextReadMoreLink;
    }
    public View getDeleteUpdateLink() {
        return deleteUpdateLink;
    }
    public View getActivityView() {
        return activityView;
    }
    /**
     * These return the exact instances registered in the constructor, so a caller configuring them
     * changes what the links and text views use.
     */
    public ResourceOpeningReadMore getReadMoreListener() {
        return readMoreListener;
    }
    public ResourceOpeningReadMore getAltReadMoreListener() {
        return altReadMoreListener;
    }
}
