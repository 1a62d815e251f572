/*
 * Maps each ActivityType to one view builder, built once in the constructor, and forwards each
 * buildView call to the builder for that activity's type. Every builder gets the same context,
 * services, viewee URI and viewport, so all cards rendered through one factory share them. Several
 * types reuse one builder class: the base ActivityViewBuilder serves the three book-status types
 * and NOTE, while the quote, reading-progress and question classes each serve a pair of types.
 * Each type still gets its own builder instance.
 */
package com.selvivo.kindle.feed;

import android.content.Context;
import android.view.View;

import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.platform.ActionKcaService;
import com.selvivo.kindle.ui.statecontainers.ActivityStateContainer;

import java.util.HashMap;
import java.util.Map;

public class ActivityViewBuilderFactory {

	private Context context;
	private ActionKcaService actionKcaService;
	private IImageDownloader imageDownloader;
	private ICurrentProfileProvider currentProfileProvider;
	private View viewport;
	private String vieweeUri;
	/**
	 * Filled once by initializeBuilders; a type with no entry here cannot be built.
	 */
	private Map<ActivityType, ActivityViewBuilder> buildersByType;
	
	/**
	 * The fields must be assigned before initializeBuilders runs, because every builder is
	 * constructed from their current values; calling it earlier would hand nulls to each builder.
	 */
	public ActivityViewBuilderFactory(
			Context context,
			ActionKcaService actionKcaService,
			IImageDownloader imageDownloader, 
			ICurrentProfileProvider currentProfileProvider, 
			String vieweeUri,
			View viewport) {
		this.context = context;
		this.actionKcaService = actionKcaService;
		this.imageDownloader = imageDownloader;
		this.currentProfileProvider = currentProfileProvider;
		this.vieweeUri = vieweeUri;
		this.viewport = viewport;
		initializeBuilders();
	}
	
	/**
	 * Looks up the builder by the container's type and delegates to it, reusing that instance for
	 * every item of the type. A type not registered in initializeBuilders makes get return null
	 * and the call throw NullPointerException.
	 */
	public void buildView(
			ActivityStateContainer activityStateContainer, 
			ActivityItemViewHolder activityItemViewHolder,
			boolean buildForCommenting) {
		buildersByType.get(activityStateContainer.getType()).buildView(
				activityStateContainer, 
				activityItemViewHolder,
				buildForCommenting);
	}

	private void initializeBuilders() {
		// Sized to the number of ActivityType constants, the most entries the map can need;
		// thirteen types are registered below.
		buildersByType = new HashMap<ActivityType, ActivityViewBuilder>(ActivityType.values().length);
		buildersByType.put(
				ActivityType.BOOK_RATING,  
				new BookRatingActivityViewBuilder(
						context, imageDownloader, actionKcaService, 
						currentProfileProvider, vieweeUri, viewport));
		// The status types and NOTE use the base ActivityViewBuilder rather than a subclass.
		buildersByType.put(
				ActivityType.BOOK_STATUS_READING, 
				new ActivityViewBuilder(
						context, imageDownloader, actionKcaService, 
						currentProfileProvider, vieweeUri, viewport));
		buildersByType.put(
				ActivityType.BOOK_STATUS_WANT_TO_READ, 
				new ActivityViewBuilder(
						context, imageDownloader,  actionKcaService, 
						currentProfileProvider, vieweeUri, viewport));
		buildersByType.put(
				ActivityType.BOOK_STATUS_READ, 
				new ActivityViewBuilder(
						context, imageDownloader, actionKcaService, 
						currentProfileProvider, vieweeUri, viewport));
		buildersByType.put(
				ActivityType.GOODREADS_REVIEW, 
				new GoodreadsReviewActivityViewBuilder(
						context, imageDownloader, actionKcaService, 
						currentProfileProvider, vieweeUri, viewport));
		buildersByType.put(
				ActivityType.QUOTE, 
				new QuoteActivityViewBuilder(
						context, imageDownloader,  actionKcaService, 
						currentProfileProvider, vieweeUri, viewport));
		// QUOTE_WITH_NOTE shares the quote builder, which shows the full text for this type and
		// leaves the update text empty for plain QUOTE.
		buildersByType.put(
				ActivityType.QUOTE_WITH_NOTE, 
				new QuoteActivityViewBuilder(
						context, imageDownloader, actionKcaService, 
						currentProfileProvider, vieweeUri, viewport));
		buildersByType.put(
				ActivityType.NOTE, 
				new ActivityViewBuilder(
						context, imageDownloader,  actionKcaService, 
						currentProfileProvider, vieweeUri, viewport));
		buildersByType.put(
				ActivityType.READING_PROGRESS, 
				new ReadingProgressActivityViewBuilder(
						context, imageDownloader,  actionKcaService, 
						currentProfileProvider, vieweeUri, viewport));
		buildersByType.put(
				ActivityType.READING_PROGRESS_WITH_NOTE, 
				new ReadingProgressActivityViewBuilder(
						context, imageDownloader,  actionKcaService, 
						currentProfileProvider, vieweeUri, viewport));
		buildersByType.put(
				ActivityType.RECOMMEND, 
				new RecommendationActivityViewBuilder(
						context, imageDownloader,  actionKcaService, 
						currentProfileProvider, vieweeUri, viewport));
		buildersByType.put(
				ActivityType.QUESTION, 
				new QuestionActivityViewBuilder(
						context, imageDownloader, actionKcaService, 
						currentProfileProvider, vieweeUri, viewport));
		// ANSWER shares the question builder, which takes the question from the container's
		// "question" render object instead of from the activity's object.
		buildersByType.put(
				ActivityType.ANSWER, 
				new QuestionActivityViewBuilder(
						context, imageDownloader, actionKcaService, 
						currentProfileProvider, vieweeUri, viewport));
	}
}
