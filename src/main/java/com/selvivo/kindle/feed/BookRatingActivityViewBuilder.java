/*
 * Specializes the card title for rating activities: both the visible and the accessibility title
 * treat the activity's object as a Rating and build their text through RatingUtils from the
 * actor's display name and the rating value.
 */
package com.selvivo.kindle.feed;

import android.content.Context;
import android.view.View;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.Rating;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.platform.ActionKcaService;
import com.selvivo.kindle.utils.RatingUtils;

public class BookRatingActivityViewBuilder extends ActivityViewBuilder {

	public BookRatingActivityViewBuilder(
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
	protected CharSequence getUpdateTitle() {
		// The cast assumes the object is a Rating; the factory routes only BOOK_RATING here, and
		// any other object type would throw ClassCastException.
		return makeRatingUpdateTitle(
				activityStateContainer.getActor(), 
				(Rating)activityStateContainer.getObject(),
				vieweeUri
		);
	}

	@Override
	protected CharSequence getUpdateTitleAccessibility() {
		return makeRatingUpdateTitleAccessibility(
				activityStateContainer.getActor(), 
				(Rating)activityStateContainer.getObject());
	}
	
	/**
	 * Uses the stripped display name and passes the actor URI and currentBookUri, here the
	 * builder's vieweeUri, on to RatingUtils.
	 */
	protected CharSequence makeRatingUpdateTitle(Profile actor, Rating rating, String currentBookUri) {
		String actorName = LString.getStrippedSafeDisplay(actor.getDisplayName());
		return RatingUtils.buildActivityTitleRating(
				getContext(), 
				actorName, 
				actor.getURI(), 
				rating.getRating(), 
				currentBookUri);
	}
	
	/**
	 * Uses getSafeDisplay rather than the stripped form and passes no URIs; only the name and
	 * rating value reach the spoken text.
	 */
	protected CharSequence makeRatingUpdateTitleAccessibility(Profile actor, Rating rating) {
		String actorName = LString.getSafeDisplay(actor.getDisplayName());
		return RatingUtils.buildActivityTitleRatingAccessibility(getContext(), actorName, rating.getRating());
	}

}
