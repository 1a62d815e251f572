/*
 * Binds activity entries that carry a review or a rating to recycled list rows of one layout.
 * getView reuses or inflates a row, keeps its view holder in the row tag, releases the image
 * drawables of the item the row showed before, and then renderReviewInView fills the reviewer
 * image, title, timestamp, spoiler-gated body and social footer. Rendering first reduces the
 * entry's object to a ReviewViewData of rating, date and spoiler flag, so Review and Rating
 * objects share one path and any other object hides the row's content. Spoiler expansion state
 * lives in each ActivityStateContainer, so it follows the entry rather than the recycled row.
 */
package com.selvivo.kindle.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.Rating;
import com.amazon.kindle.grok.Review;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.feed.ReviewItemViewHolder;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.imagehandler.ImageDownloadConfig;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.imagehandler.SicsImageDownloader;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.ui.CommentingInitialState;
import com.selvivo.kindle.ui.fragments.ReviewActivitySectionListFragment;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.listeners.ReadMoreListener;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer;
import com.selvivo.kindle.ui.statecontainers.GoodContainer;
import com.selvivo.kindle.ui.statecontainers.ReviewStateContainer;
import com.selvivo.kindle.ui.widgets.ImageSupportingTextView;
import com.selvivo.kindle.ui.widgets.ProfileProgressView;
import com.selvivo.kindle.ui.widgets.SocialFooterWidget;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.GoodDateFormat;
import com.selvivo.kindle.utils.RatingUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.kindle.viewmodel.BookViewModel;

import java.util.Date;
import java.util.List;

/**
 * Holds feed entries (ActivityStateContainer) and, from the book view model, reviews
 * (ReviewStateContainer) side by side.
 */
public class ReviewAdapter extends ArrayAdapter<GoodContainer> {

    private static final int REVIEW_LAYOUT = R.layout.list_item_review;
    private static final Log LOG = new Log("GR.Adapter.Review");

    /**
     * Used for inflating rows, text resources and date formatting; reviewer image clicks reach it
     * only when it implements ResourceOnClickListener.
     */
    private final Activity appActivity;
    private final ActionTaskService actionKcaService;
    private final IImageDownloader imageDownloader;
    private ImageDownloader reviewImageDownloader;
    private AnalyticsReporter analyticsReporter;
    private boolean hideLikesAndComments;
    private NavigationListener navigationListener;
    private BookViewModel bookViewModel;
    private final ICurrentProfileProvider currentProfileProvider;
    /**
     * Passed unchanged to each row's social footer on every render.
     */
    private String analyticsComponentName;


    /**
     * Starts empty, with entries added later through the ArrayAdapter methods; the 0 text view id
     * is never used, because getView builds every row itself.
     */
    public ReviewAdapter(final Activity activity, final ActionTaskService kcaService,
                         final IImageDownloader imageDownloader,
                         final ICurrentProfileProvider currentProfileProvider,
                         final String analyticsComponentName) {
        super(activity, REVIEW_LAYOUT, 0);
        this.appActivity = activity;
        this.actionKcaService = kcaService;
        this.currentProfileProvider = currentProfileProvider;
        this.imageDownloader = imageDownloader;
        this.analyticsComponentName = analyticsComponentName;
    }

    /**
     * Same setup as the empty constructor, but backed by the given list, which ArrayAdapter keeps
     * as its storage.
     */
    public ReviewAdapter(final Activity activity, final ActionTaskService kcaService,
                         final IImageDownloader imageDownloader,
                         final ICurrentProfileProvider currentProfileProvider,
                         final List<GoodContainer> rawReviews,
                         final String analyticsComponentName) {
        super(activity, REVIEW_LAYOUT, rawReviews);
        this.appActivity = activity;
        this.actionKcaService = kcaService;
        this.currentProfileProvider = currentProfileProvider;
        this.imageDownloader = imageDownloader;
        this.analyticsComponentName = analyticsComponentName;
    }

    /**
     * The sections' form: the navigation listener is the hosting activity; reviews are liked
     * through the book view model, and the page names tag the row's analytics.
     */
    public ReviewAdapter(final ActionTaskService actionService, final ImageDownloader imageDownloader,
                         final ICurrentProfileProvider currentProfileProvider,
                         final AnalyticsReporter analyticsReporter, final String analyticsComponentName,
                         final String analyticsPageName, final String sourcePageName,
                         final boolean hideLikesAndComments, final NavigationListener navigationListener,
                         final BookViewModel bookViewModel) {
        this((Activity) navigationListener, actionService, null, currentProfileProvider, analyticsComponentName);
        this.reviewImageDownloader = imageDownloader;
        this.analyticsReporter = analyticsReporter;
        this.hideLikesAndComments = hideLikesAndComments;
        this.navigationListener = navigationListener;
        this.bookViewModel = bookViewModel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View rowView = convertView;
        if (null == rowView) {
            // A new row gets a holder bound to the position it is first built for, and the
            // holder's read-more listener gets the context it needs to handle clicks.
            rowView = appActivity.getLayoutInflater().inflate(REVIEW_LAYOUT, null);
            final ReviewItemViewHolder viewHolder = new ReviewItemViewHolder(rowView, position);
            viewHolder.getReadMoreListener().setResourceClicker(getContext());
            rowView.setTag(viewHolder);
        }
        // Every row made here carries its holder in the tag, so new and recycled rows take the
        // same path from here on.
        final ReviewItemViewHolder holder = (ReviewItemViewHolder) rowView.getTag();
        final GoodContainer item = getItem(position);

        //handle visibility of divider
        if (0 == position) {
            // The visibility is reset on every bind because a recycled row may carry the other
            // state; only position 0 hides its divider.
            holder.getDivider().setVisibility(View.GONE);
        } else {
            holder.getDivider().setVisibility(View.VISIBLE);
        }

        // position's changed, mark the old item's drawables as no longer in use
        if (position != holder.getCurrentPosition()) {
            // A recycled row still records the position it last showed. That item's drawables are
            // released, only when the downloader is a SicsImageDownloader, before the holder takes
            // the new position. Example: a row built for position 3 and reused for 12 releases
            // item 3's drawables and then stores 12.
            GoodContainer oldContainer = holder.getCurrentPosition() < getCount()
                    ? getItem(holder.getCurrentPosition()) : null;
            if (imageDownloader instanceof SicsImageDownloader && oldContainer instanceof ActivityStateContainer) {
                ((ActivityStateContainer) oldContainer).markUrlDrawablesNotInUse((SicsImageDownloader) imageDownloader);
            }
            holder.setCurrentPosition(position);
        }

        if (item instanceof ReviewStateContainer) {
            renderReviewInView((ReviewStateContainer) item, holder);
        } else {
            renderReviewInView((ActivityStateContainer) item, holder);
        }
        return rowView;
    }

    /** A review from the book view model: author, rating, date, spoiler-gated text, footer; a tap opens it. */
    private void renderReviewInView(final ReviewStateContainer review, final ReviewItemViewHolder holder) {
        final Activity context = appActivity;
        holder.getProfileImage().loadImage(context, review.getAuthorImageUrl(), reviewImageDownloader,
                ImageConfigFactory.ACTORTHUMBNAIL.imageConfig);
        holder.getProfileImage().setContentDescription(review.getAuthorName());
        final int rating = review.getRating() != null ? review.getRating() : 0;
        holder.getRateTitle().setText(RatingUtils.buildReviewTitle(context, navigationListener, review.getAuthorName(),
                review.getAuthorUrl(), rating, "", true));
        holder.getRateTitle().setVisibility(View.VISIBLE);
        final GoodDateFormat.FormattedDate date = review.getLastRevisionAt() == null ? null
                : GoodDateFormat.format(context, new Date(review.getLastRevisionAt().longValue()), false);
        holder.getTimestamp().setVisibility(date != null ? View.VISIBLE : View.GONE);
        if (date != null) {
            holder.getTimestamp().setText(date.getDate());
            holder.getTimestamp().setContentDescription(date.getDateForAccessibility());
        }
        final ImageSupportingTextView body = holder.getReviewBody();
        final Button spoilerButton = holder.getSpoilerFlagButton();
        body.setText(review.getFullText());
        body.setVisibility(review.getContainsSpoilers() ? View.GONE : View.VISIBLE);
        spoilerButton.setText(context.getText(R.string.rv_spoiler_flag_show));
        spoilerButton.setVisibility(review.getContainsSpoilers() ? View.VISIBLE : View.GONE);
        spoilerButton.setOnClickListener(UiUtils.getShowSpoilerListener(context, body, spoilerButton));
        final SocialFooterWidget socialFooter = holder.getSocialFooterWidget();
        socialFooter.setVisibility(hideLikesAndComments ? View.GONE : View.VISIBLE);
        socialFooter.activateSocialFooter(review, bookViewModel, currentProfileProvider, analyticsReporter,
                analyticsComponentName);
        body.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                navigationListener.navigateTo(ReviewActivitySectionListFragment.Companion.newInstance(review.getId(),
                        CommentingInitialState.DEFAULT));
            }
        });
    }

    private void renderReviewInView(final ActivityStateContainer reviewContainer, final ReviewItemViewHolder holder) {
        // The stripped display name feeds the image's content description and both title builders
        // below.
        final String displayName = LString.getStrippedSafeDisplay(reviewContainer.getActor().getDisplayName());
        final ProfileProgressView reviewerImage = holder.getProfileImage();
        if (imageDownloader != null) {
            reviewerImage.loadImage(reviewContainer.getActor().getImageURL(),
                    imageDownloader, ImageDownloadConfig.getDefaultActorThumbnailConfig(this.appActivity));
        } else {
            reviewerImage.loadImage(appActivity, reviewContainer.getActor().getImageURL(), reviewImageDownloader,
                    ImageConfigFactory.ACTORTHUMBNAIL.imageConfig);
        }
        reviewerImage.setContentDescription(displayName);
        reviewerImage.setOnClickListener(createProfileOnClickListener(reviewContainer.getActor()));
        // Marks the image as a link for accessibility, reusing the description just set from the
        // display name.
        AccessibilityUtils.setContentDescriptionAsLink(reviewerImage, reviewerImage.getContentDescription());

        final TextView ratedIt = holder.getRateTitle();
        final TextView timestampView = holder.getTimestamp();
        final ImageSupportingTextView body = holder.getReviewBody();
        final Button spoilerButton = holder.getSpoilerFlagButton();
        final SocialFooterWidget socialFooter = holder.getSocialFooterWidget();

        // The footer is activated for every entry, even one whose content is hidden later because
        // its object is neither a Review nor a Rating.
        socialFooter.activateSocialFooter(this.actionKcaService, reviewContainer,
                this.currentProfileProvider, this.analyticsReporter, this.analyticsComponentName);

        // Pull the rating from the object
        final GrokResource reviewObj = reviewContainer.getObject();
        // A Review supplies all three values; a Rating supplies only its rating, with no date and
        // no spoiler flag; any other type leaves this null, which selects the hide-everything
        // branch below.
        final ReviewViewData reviewViewData;
        if (reviewObj instanceof Review) {
            final Review review = (Review) reviewObj;
            reviewViewData = new ReviewViewData(review.getRating(),
                    review.getActivityDate(), review.isSpoiler());
        } else if (reviewObj instanceof Rating) {
            LOG.w(DataClassification.NONE, false, "Received Rating object instead of Review");
            reviewViewData = new ReviewViewData(((Rating) reviewObj).getRating(),
                    null, false);
        } else {
            LOG.e(DataClassification.NONE, false, "Received non-review/rating object");
            reviewViewData = null;
        }

        // Render the review
        if (null != reviewViewData) {
            final int rating = reviewViewData.rating;
            final CharSequence ratedItText;
            final CharSequence ratedItAccessibility;
            // A rating of 0 selects the no-rating title, which is built from the entry's activity
            // instead of a rating value. The accessibility text below makes the same choice, so
            // the spoken and visible titles always agree.
            if (0 != rating) {
                ratedItText = RatingUtils.buildActivityTitleRating(
                        appActivity, displayName, reviewContainer.getActor().getURI(), rating, null);
            } else {
                ratedItText = RatingUtils.buildActivityTitleNoRating(
                        appActivity, displayName, reviewContainer.getActor().getURI(), null,
                        reviewContainer.getActivity());
            }
            ratedIt.setText(ratedItText);
            ratedIt.setVisibility(View.VISIBLE);

            if (0 != rating) {
                ratedItAccessibility = RatingUtils.buildActivityTitleRatingAccessibility(
                        appActivity, displayName, rating);
            } else {
                ratedItAccessibility = RatingUtils.buildActivityTitleNoRatingAccessibility(
                    appActivity, displayName);
            }
            ratedIt.setContentDescription(ratedItAccessibility);

            final Date activityDate = reviewViewData.activityDate;
            // A null result hides the timestamp; otherwise the visible and spoken text both come
            // from the same formatted date.
            final GoodDateFormat.FormattedDate date = GoodDateFormat.format(appActivity, activityDate, false);
            if (null != date) {
                timestampView.setText(date.getDate());
                timestampView.setContentDescription(date.getDateForAccessibility());
                timestampView.setVisibility(View.VISIBLE);
            } else {
                timestampView.setVisibility(View.GONE);
            }

            final boolean isSpoiler = reviewViewData.isSpoiler;

            // set content description to be the full text, whether or not the spoiler is showing.
            body.setContentDescription(reviewContainer.getFullText());

            // Render the review body
            holder.getReadMoreListener().setResource(reviewContainer.getActivity());
            // A spoiler body is shown only while the container says it is expanded, and the button
            // label and read-more state follow that flag. The body's HTML is set only in the
            // expanded case.
            if (isSpoiler) {
                if(reviewContainer.isSpoilerExpanded()) {
                    body.setVisibility(View.VISIBLE);
                    setBody(body, reviewContainer);
                    spoilerButton.setText(appActivity.getText(R.string.rv_spoiler_flag_hide));
                    holder.getReadMoreListener().setReadMoreState(ReadMoreListener.ReadMoreState.READ_MORE);
                }
                else {
                    body.setVisibility(View.GONE);
                    spoilerButton.setText(appActivity.getText(R.string.rv_spoiler_flag_show));
                    holder.getReadMoreListener().setReadMoreState(ReadMoreListener.ReadMoreState.HIDDEN);
                }
                spoilerButton.setVisibility(View.VISIBLE);
                // A new listener is set on every bind so that it captures this entry's container
                // and this row's views.
                spoilerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // first toggle the field
                        reviewContainer.setSpoilerExpanded(!reviewContainer.isSpoilerExpanded());
                        // then update the display
                        UiUtils.getShowSpoilerListener(appActivity, body, spoilerButton).onClick(view);
                        // The flag is flipped before the shared show-spoiler listener runs, so
                        // this check sees the new state. The HTML is set again on expand because a
                        // collapsed bind skipped setHtml, and the body may still hold content from
                        // an earlier bind.
                        if (reviewContainer.isSpoilerExpanded()) {
                            setBody(body, reviewContainer);
                            holder.getReadMoreListener().setReadMoreState(ReadMoreListener.ReadMoreState.READ_MORE);
                        }
                        else
                            holder.getReadMoreListener().setReadMoreState(ReadMoreListener.ReadMoreState.HIDDEN);
                    }
                });
            } else {
                // A non-spoiler review always shows its body and hides the spoiler button.
                spoilerButton.setVisibility(View.GONE);
                body.setVisibility(View.VISIBLE);
                setBody(body, reviewContainer);
            }
            socialFooter.setVisibility(hideLikesAndComments ? View.GONE : View.VISIBLE);

        } else {
            // Without usable data every content view is hidden, though the reviewer image and its
            // click handler were already set above.
            ratedIt.setVisibility(View.GONE);
            timestampView.setVisibility(View.GONE);
            body.setVisibility(View.GONE);
            spoilerButton.setVisibility(View.GONE);
            socialFooter.setVisibility(View.GONE);
        }
    }

    /** The sections' form has only the newer downloader, which loads no inline images. */
    private void setBody(final ImageSupportingTextView body, final ActivityStateContainer container) {
        if (imageDownloader != null) {
            body.setHtml(container, imageDownloader);
        } else {
            body.setHtml(container, reviewImageDownloader);
        }
    }

    /**
     * The click passes the profile to the activity only when the activity implements
     * ResourceOnClickListener; otherwise it does nothing.
     */
    private View.OnClickListener createProfileOnClickListener(final Profile profile) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (appActivity instanceof ResourceOnClickListener) {
                    ((ResourceOnClickListener)appActivity).onResourceClicked(profile);
                }
            }
        };
    }

    /**
     * Holds the three values rendering needs, filled from either a Review or a Rating, so the
     * render steps need not know which type was received.
     */
    class ReviewViewData {
        private int rating;
        private Date activityDate;
        private boolean isSpoiler;

        ReviewViewData(final int rating, final Date activityDate, final boolean isSpoiler) {
            this.rating = rating;
            this.activityDate = activityDate;
            this.isSpoiler = isSpoiler;
        }
    }
}
