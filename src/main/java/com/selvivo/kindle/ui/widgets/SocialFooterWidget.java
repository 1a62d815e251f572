/*
 * Lays out the like and comment footer for one activity and keeps its labels, counts and
 * separators in step with an ActivityStateContainer. The constructor inflates the layout and
 * attaches listeners through setEnabled, but activateSocialFooter must run before a like tap,
 * because the like handler reads the service, container and profile provider stored there. A like
 * tap sends a like or unlike request through ActionKcaService together with a progress manager.
 * That manager draws the expected result while the request is loading, and redraws from the
 * unchanged container on error or cancel. Only the request's onSuccess writes the new liked flag
 * and count into the container and broadcasts them. Comment taps go to the hosting context along
 * with an initial-state extra.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.kindle.grok.Activity;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.PostLikeRequest;
import com.amazon.kindle.restricted.webservices.grok.PostUnlikeRequest;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.ui.CommentingInitialState;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer;
import com.selvivo.kindle.ui.statecontainers.ReviewStateContainer;
import com.selvivo.kindle.viewmodel.BookViewModel;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.BroadcastUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Core view code for activity social footer. Handles clicks on like/reply UI elements and UI updates to the like/reply
 * portion of the social footer.
 */
public class SocialFooterWidget extends LinearLayout {
    /**
     * These four fields are assigned only by activateSocialFooter, and the like click path reads
     * all of them.
     */
    private ActionTaskService actionService;
    private AnalyticsReporter analyticsReporter;
    /** Set instead of the activity container on a review: likes then go through bookViewModel. */
    private ReviewStateContainer reviewStateContainer;
    private BookViewModel bookViewModel;
    /**
     * Holds the committed liked flag and counts; only the request's onSuccess changes it, so
     * redrawing from it always restores the last confirmed state.
     */
    private ActivityStateContainer activityStateContainer;
    private ICurrentProfileProvider currentProfileProvider;
    public TextView likeTextView;
    /**
     * Resolved strings rather than resource ids; updateUI shows unlikeText when liked and likeText
     * otherwise.
     */
    private String likeText;
    private String unlikeText;
    private View likeDotSeparator;
    private View commentDotSeparator;
    private String analyticsComponentName;
    /**
     * Visible only when both the like count and the comment count are nonzero, so it separates two
     * counts that are both shown.
     */
    public View likeAndCommentCountSpacing;

    public ImageView likeCountIcon;
    public ImageView commentCountIcon;

    public TextView likeCountView;
    public TextView commentCountView;

    public TextView commentTextView;

    private ResourceOnClickListener resourceClickListener;

    public SocialFooterWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this layout so that the findViewById calls below find the footer's
        // children.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.social_footer, this);

        likeTextView = (TextView) findViewById(R.id.like_link);
        likeDotSeparator = findViewById(R.id.like_link_separator);
        commentTextView = (TextView) findViewById(R.id.comment_link);
        commentDotSeparator = findViewById(R.id.comment_link_separator);
        likeCountIcon = (ImageView) findViewById(R.id.like_count_icon);
        likeCountView = (TextView) findViewById(R.id.like_count);
        likeAndCommentCountSpacing = findViewById(R.id.like_and_comment_count_spacing);
        commentCountIcon = (ImageView) findViewById(R.id.comment_count_icon);
        commentCountView = (TextView) findViewById(R.id.comment_count);
        
        // Default labels; a later setLikeUnlikeText call replaces them, but the new text shows
        // only on the next updateUI.
        setLikeUnlikeText(R.string.like, R.string.unlike);

        // The hosting context receives comment clicks when it implements ResourceOnClickListener.
        if (context instanceof ResourceOnClickListener) {
            this.resourceClickListener = (ResourceOnClickListener) context;
        }

        // The comment link's accessibility description is taken once from whatever text the layout
        // gives it.
        AccessibilityUtils.setContentDescriptionAsLink(commentTextView, commentTextView.getText());
        
        // Calling setEnabled here is what first attaches every click listener, since the override
        // assigns them on each call.
        setEnabled(true);
    }

    /**
     * Stores the collaborators that the like handler needs and draws the footer from the
     * container's current liked flag and counts.
     */
    public void activateSocialFooter(ActionTaskService actionService, ActivityStateContainer activityStateContainer,
            ICurrentProfileProvider currentProfileProvider, AnalyticsReporter analyticsReporter, String analyticsComponentName) {
        this.actionService = actionService;
        this.activityStateContainer = activityStateContainer;
        this.currentProfileProvider = currentProfileProvider;
        this.analyticsReporter = analyticsReporter;
        this.analyticsComponentName = analyticsComponentName;
        updateUI(activityStateContainer);
    }

    /** The footer of a review: likes and unlikes go through the book view model. */
    public void activateSocialFooter(ReviewStateContainer review, BookViewModel bookViewModel,
            ICurrentProfileProvider currentProfileProvider, AnalyticsReporter analyticsReporter, String analyticsComponentName) {
        this.reviewStateContainer = review;
        this.bookViewModel = bookViewModel;
        this.currentProfileProvider = currentProfileProvider;
        this.analyticsReporter = analyticsReporter;
        this.analyticsComponentName = analyticsComponentName;
        updateUI(review);
    }

    public void updateUI(ReviewStateContainer review) {
        reviewStateContainer = review;
        updateUI(review.getViewerHasLiked(), count(review.getLikeCount()), count(review.getCommentCount()));
    }

    private static int count(Integer count) {
        return count != null ? count : 0;
    }

    /** Draws the container's liked flag and counts. */
    public void updateEnabledUI() {
        if (activityStateContainer != null) {
            updateUI(activityStateContainer);
        }
    }

    /** Draws the footer with no counts, for a review that has no activity yet. */
    public void updateDisabledUI() {
        updateUI(false, 0, 0);
    }

    /** Hides the like link and its separator, e.g. on the viewer's own review. */
    public void disableLikingFunctionality() {
        likeTextView.setVisibility(View.GONE);
        likeDotSeparator.setVisibility(View.GONE);
    }

    /**
     * Likes or unlikes the review, drawing the target state at once and the result when the view
     * model answers (on its own thread, so the redraw is posted to this view).
     */
    private void toggleReviewLike() {
        final ReviewStateContainer review = reviewStateContainer;
        final boolean newLiked = !review.getViewerHasLiked();
        updateUI(newLiked, count(review.getLikeCount()) + (newLiked ? 1 : -1), count(review.getCommentCount()));
        java.util.function.Consumer<Boolean> consumer = success -> post(() -> {
            if (success) {
                review.setViewerHasLiked(newLiked);
                review.setLikeCount(count(review.getLikeCount()) + (newLiked ? 1 : -1));
                likeTextView.announceForAccessibility(getContext().getString(newLiked ? R.string.like_accessibility : R.string.unlike_accessibility));
            } else {
                Toast.show(getContext(), getContext().getString(newLiked ? R.string.error_like_failure : R.string.error_unlike_failure), Toast.LENGTH_LONG);
            }
            updateUI(review);
        });
        if (newLiked) {
            bookViewModel.likeReview(review.getId(), consumer);
        } else {
            bookViewModel.unlikeReview(review.getId(), consumer);
        }
    }

    /**
     * Configure the string resources used for the like and unlike text. The default like text is R.string.like, and
     * the default unlike text is R.string.unlike.
     */
    public void setLikeUnlikeText(int likeTextResId, int unlikeTextResId) {
        // Strings are resolved right away, so a footer that is already drawn keeps its old label
        // until updateUI runs.
        Resources res = getResources();
        likeText = res.getString(likeTextResId);
        unlikeText = res.getString(unlikeTextResId);
    }

    /**
     * Hides the comment link and its separator.
     */
    public void hideCommentLink() {
        likeDotSeparator.setVisibility(View.GONE);
        commentTextView.setVisibility(View.GONE);
    }

    /**
     * The listener passes the bound activity and the initial state's toString under
     * "comments_initial_state" to the host; without a host listener the tap does nothing.
     */
    private OnClickListener getCommentOnClickListenerForView(final CommentingInitialState initialState) {
        return new OnClickListener() {
            public void onClick(View view) {
                if (resourceClickListener != null && activityStateContainer != null) {
                    Bundle extras = new Bundle();
                    extras.putString("comments_initial_state", initialState.toString());
                    resourceClickListener.onResourceClicked(activityStateContainer.getActivity(), extras);
                }
            }
        };
    }

    /**
     * The target state is the inverse of the container's committed flag, not of the label on
     * screen, which can show a provisional value while a request is pending.
     */
    private final OnClickListener likeOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (reviewStateContainer != null) {
                toggleReviewLike();
                return;
            }
            final String profileUri = currentProfileProvider.getGoodreadsUserUri();
            final Activity activity = activityStateContainer.getActivity();
            final boolean newLiked = !activityStateContainer.isLiked();
            final int accessibilityId = newLiked ? R.string.like_accessibility : R.string.unlike_accessibility;
            
            // Swap like for unlike and vice-versa
            GrokServiceRequest grokRequest;
            if (newLiked) {
                grokRequest = new PostLikeRequest(activity.getURI(), activity.getActorURI(), profileUri, null);
            } else {
                grokRequest = new PostUnlikeRequest(activity.getURI(), activity.getActorURI(), profileUri);
            }

            // The task's callbacks commit the outcome; until onSuccess runs, the container still
            // holds the previous state that the progress callbacks revert to.
            SingleTask<Void, Void> kcaTask = new SingleTask<Void, Void>(grokRequest, false) {
                @Override
                public TaskChainResult<Void, Void> onSuccess(KcaResponse response) {
                    activityStateContainer.setLiked(newLiked);
                    // Example: committed liked=false and 3 likes, tap gives newLiked=true, so the
                    // container becomes liked with 4.
                    activityStateContainer.setLikesCount(activityStateContainer.getLikesCount() + ((newLiked) ? 1 : -1));
                    likeTextView.announceForAccessibility(SocialFooterWidget.this.getContext().getString(accessibilityId));
                    
                    // The broadcast carries the activity URI with the new liked flag and the count
                    // read back from the container after the update.
                    Map<String, Serializable> updateParams = new HashMap<String, Serializable>();
                    updateParams.put("activityUri", activity.getURI());
                    updateParams.put("liked", newLiked);
                    updateParams.put("likeCount", activityStateContainer.getLikesCount());

                    BroadcastUtils.sendBroadcast(SocialFooterWidget.this.getContext().getApplicationContext(),
                            "com.selvivo.kindle.update_activity_stats", updateParams);
                    return null;
                }

                @Override
                public boolean handleException(Exception e) {
                    int failureMessageStringId = newLiked ? R.string.error_like_failure : R.string.error_unlike_failure;
                    Toast.show(SocialFooterWidget.this.getContext(),
                            SocialFooterWidget.this.getContext().getString(failureMessageStringId), Toast.LENGTH_LONG);
                    return true;
                }
            };

            // A fresh progress manager is built for each tap, carrying the target liked value so
            // that onLoading can draw it before the response arrives.
            actionService.execute(kcaTask, createLikeProgressViewStateManager(newLiked), analyticsComponentName);
        }
    };

    /**
     * onLoading draws the target state ahead of the response; onError and onCancel redraw from the
     * container, which is still unchanged. Example: committed liked=false with 0 likes; loading
     * shows the unlike label with count 1; an error returns to the like label with the count
     * hidden.
     */
    private ProgressViewStateManager createLikeProgressViewStateManager(final boolean liked) {
        return new ProgressViewStateManager(new ProgressViewStateManager.DisablingProgressCallback(this) {
            @Override
            public void onLoading() {
                super.onLoading();
                // The delta is applied to the committed count, e.g. unliking with 1 like draws 0,
                // which hides the like count.
                int likeCount = activityStateContainer.getLikesCount() + (liked ? 1 : -1);
                updateUI(liked, likeCount, activityStateContainer.getCommentsCount());
            }

            @Override
            public void onError() {
                super.onError();
                // Revert the UI [back] to the previous state which is stored in activityStateContainer.
                updateUI(activityStateContainer);
            }

            @Override
            public void onCancel() {
                super.onCancel();
                // Revert the UI [back] to the previous state which is stored in activityStateContainer.
                updateUI(activityStateContainer);
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        likeTextView.setEnabled(enabled);
        commentTextView.setEnabled(enabled);
        commentCountView.setEnabled(enabled);
        commentCountIcon.setEnabled(enabled);
        
        likeTextView.setOnClickListener(likeOnClickListener);
        // The comment text link opens comments with the keyboard up, while both comment-count
        // views open them without it.
        commentTextView.setOnClickListener(getCommentOnClickListenerForView(CommentingInitialState.VIEW_COMMENTS_OPEN_KEYBOARD));
        commentCountView.setOnClickListener(getCommentOnClickListenerForView(CommentingInitialState.VIEW_COMMENTS));
        commentCountIcon.setOnClickListener(getCommentOnClickListenerForView(CommentingInitialState.VIEW_COMMENTS));
    }

    private void updateUI(ActivityStateContainer activityStateContainer) {
        updateUI(activityStateContainer.isLiked(), activityStateContainer.getLikesCount(),
                activityStateContainer.getCommentsCount());
    }

    /**
     * Redraws only from its arguments and never touches the container, which is what lets
     * onLoading show a provisional state.
     */
    private void updateUI(boolean liked, int likeCount, int commentCount) {
        if (liked) {
            likeTextView.setText(unlikeText);
        } else {
            likeTextView.setText(likeText);
        }

        // Clearing the description first makes the link description follow the label just set
        // instead of an earlier one.
        likeTextView.setContentDescription(null);
        AccessibilityUtils.setContentDescriptionAsLink(likeTextView, likeTextView.getText());
        
        String textCount;

        // Zero or negative counts hide the comment icon and number together.
        if (commentCount > 0) {
        	commentCountIcon.setVisibility(VISIBLE);
            commentCountView.setVisibility(VISIBLE);
            textCount = commentCount + "";
            commentCountView.setText(textCount);
        } else {
        	commentCountIcon.setVisibility(GONE);
            commentCountView.setVisibility(GONE);
        }

        if (likeCount > 0) {
            likeCountIcon.setVisibility(VISIBLE);
            likeCountView.setVisibility(VISIBLE);
            textCount = likeCount + "";
            likeCountView.setText(textCount);

            // The plural form is chosen by likeCount and formatted with it, so 1 selects the
            // singular wording and 5 the plural.
            String contentDescription =
                getContext().getResources().getQuantityString(
                    R.plurals.like_count_accessibility, likeCount, likeCount);
            likeCountView.setContentDescription(contentDescription);
        } else {
        	likeCountIcon.setVisibility(GONE);
            likeCountView.setVisibility(GONE);
        }

        // This separator shows whenever at least one count is visible.
        if (likeCount > 0 || commentCount > 0) {
        	commentDotSeparator.setVisibility(VISIBLE);
        } else {
        	commentDotSeparator.setVisibility(GONE);
        }

        // Example: 2 likes and 0 comments hides the spacing, because only one count is on screen.
        if (likeCount == 0 || commentCount == 0) {
            likeAndCommentCountSpacing.setVisibility(GONE);
        } else {
            likeAndCommentCountSpacing.setVisibility(VISIBLE);
        }
    }
}
