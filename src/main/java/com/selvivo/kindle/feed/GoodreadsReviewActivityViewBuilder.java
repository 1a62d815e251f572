/*
 * Adds spoiler handling on top of the base card for reviews. After the base build, a review
 * flagged as a spoiler gets a visible spoilers button, and its label and the review text's
 * visibility depend on the container's show-spoilers flag. In the feed, tapping the button opens
 * the comment page with spoilers shown; when built for commenting, it toggles the review text in
 * place. Reviews without spoilers, and a null object, hide the button.
 */
package com.selvivo.kindle.feed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.amazon.kindle.grok.Review;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.platform.ActionKcaService;
import com.selvivo.kindle.ui.CommentingInitialState;
import com.selvivo.kindle.ui.listeners.ReadMoreListener;
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer;
import com.selvivo.kindle.utils.UiUtils;

public class GoodreadsReviewActivityViewBuilder extends ActivityViewBuilder {

	public GoodreadsReviewActivityViewBuilder(
			Context context,
			IImageDownloader imageDownloader,
			ActionKcaService actionKcaService, 
			ICurrentProfileProvider currentProfileProvider,
			String vieweeUri,
			View viewport) {
		
		super(
			context, imageDownloader, actionKcaService, 
			currentProfileProvider, vieweeUri, viewport);
	}
	
	@Override
	public void buildView(
			final ActivityStateContainer activityStateContainer, 
			ActivityItemViewHolder viewHolder,
			boolean buildForCommenting) {
		
		// Runs first so the spoiler settings below are the last ones applied to the shared views.
		super.buildView(activityStateContainer, viewHolder, buildForCommenting);

		Review review = (Review)activityStateContainer.getObject();
		if (review != null && review.isSpoiler()) {
			if (buildForCommenting) {
				// this toggles the update text view visibility when spoilers were hidden by the user
				viewHolder.spoilersButton.setOnClickListener(
						UiUtils.getShowSpoilerListener(getContext(),
		            			viewHolder.updateText,
		            			viewHolder.spoilersButton));
			} else {
				// In the feed, read-more is hidden so a spoiler review cannot be expanded from the
				// card.
				viewHolder.getReadMoreListener().setReadMoreState(ReadMoreListener.ReadMoreState.HIDDEN);
				viewHolder.spoilersButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// opens the comment page with the spoilers shown
						Bundle resourceOnClickExtras = new Bundle();
						// The initial state travels as the enum's toString() value under this key.
						resourceOnClickExtras.putString(
								"comments_initial_state",
								CommentingInitialState.VIEW_SPOILERS.toString());
						// With no listener set, the tap does nothing.
						if (resourceOnClickListener != null) {
							resourceOnClickListener.onResourceClicked(activityStateContainer.getActivity(), resourceOnClickExtras);
						}
					}
	            });
			}
			// this button toggles the update text view (which contains the review) visibility,
			// so we need to make sure it isn't hidden for non-commenting state
			viewHolder.spoilersButton.setVisibility(View.VISIBLE);
			
			// this button text is updated in both the commenting and non commenting state
			// handle here so these setText calls don't get duplicated
			Resources resources = context.getResources();
	        // Example: a spoiler review with isShowSpoilers() true keeps its text as the base
	        // build left it and gets the hide label; with false, the text is gone and the button
	        // offers the show label.
	        if (activityStateContainer.isShowSpoilers()) { // if ON, then hide it
	            viewHolder.spoilersButton.setText(resources.getString(R.string.rv_spoiler_flag_hide));
	        } else {
	        	// we shouldn't show review text when it has spoilers
				viewHolder.updateText.setVisibility(View.GONE);
	            viewHolder.spoilersButton.setText(resources.getString(R.string.rv_spoiler_flag_show));
	        }
		} else {
			// Reached for reviews without spoilers and when getObject() returned null.
			viewHolder.spoilersButton.setVisibility(View.GONE);
		}
	}
}
