/*
 * Adjusts the base card for quote activities: the like and unlike labels use quote strings, and
 * the update text is left empty for plain QUOTE while QUOTE_WITH_NOTE shows the full text.
 */
package com.selvivo.kindle.feed;

import android.content.Context;
import android.view.View;

import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.platform.ActionKcaService;

public class QuoteActivityViewBuilder extends ActivityViewBuilder {

	public QuoteActivityViewBuilder(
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
	protected void setLikeUnlikeText() {
		// The base setup runs first so the quote labels replace the ones it sets.
		super.setLikeUnlikeText();
		activityItemViewHolder.socialFooterWidget.setLikeUnlikeText(R.string.like_quote, R.string.unlike_quote);
	}

	/**
	 * A plain quote has no update text; other types show the full text.
	 */
	@Override
	protected CharSequence getUpdateText() {
		CharSequence text = null;
		if (activityStateContainer.getType() != ActivityType.QUOTE) {
			text = activityStateContainer.getFullText();
		}
		return text;
	}
}
