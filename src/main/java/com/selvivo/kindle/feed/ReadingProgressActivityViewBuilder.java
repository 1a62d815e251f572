/*
 * Shows reading progress for a feed activity item. It finds a Progress object: either the item's
 * own object, or, for a Note, the first Progress among its render objects. It then shows a bar
 * with "value of max" text, or text alone when there is no positive total. Percent progress is
 * always drawn on a 0 to 100 scale, and other types use the denominator as the total. When no
 * Progress is found, the whole progress row is hidden.
 */
package com.selvivo.kindle.feed;

import android.content.Context;
import android.view.View;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.Note;
import com.amazon.kindle.grok.Progress;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.platform.ActionKcaService;

import java.util.Collection;

public class ReadingProgressActivityViewBuilder extends ActivityViewBuilder {

	public ReadingProgressActivityViewBuilder(Context context,
			IImageDownloader imageDownloader,
			ActionKcaService actionKcaService,
			ICurrentProfileProvider currentProfileProvider,
			String vieweeUri,
			View root) {
		super(context, imageDownloader, actionKcaService, 
				currentProfileProvider, vieweeUri, root);
	}

	/**
	 * Doesn't call superclass implementation.
	 */
	@Override
	protected void setReadingProgress() {
		
		// Stays null when the object is neither a Progress nor a Note, or when a Note has no
		// Progress among its render objects; the final else branch then hides the progress row.
		Progress progress = null;
		
		if (activityStateContainer.getObject() instanceof Progress) {
			progress = (Progress)activityStateContainer.getObject();
		} else if (activityStateContainer.getObject() instanceof Note) {
			// Only the first Progress that the values iteration yields is used; any later Progress
			// objects are ignored.
			Collection<GrokResource> items = activityStateContainer.getRenderObjects().values();
			for (GrokResource resource : items) {
				if (resource instanceof Progress) {
					progress = (Progress)resource;
					break;
				}
			}
		}
		
		if (progress != null) {
			int max, value;
			// Percent progress fixes max at 100, so it can never reach the max < 1 branch below.
			// Other types use the denominator: numerator 42 over denominator 300 gives a bar at 42
			// of 300.
			if (progress.getType().equals("Percent")) {
				max = 100;
				value = progress.getNumerator();
			} else {
				max = progress.getDenominator();
				value = progress.getNumerator();
			}
			
			activityItemViewHolder.readingProgress.setVisibility(View.VISIBLE);

			if (max < 1) {
				// If there is no total page count available, we can only show the current page.
				activityItemViewHolder.readingProgressBookPages.setVisibility(View.GONE);
				activityItemViewHolder.readingProgressBar.setVisibility(View.GONE);
				activityItemViewHolder.readingProgressWithoutTotalPages.setVisibility(View.VISIBLE);
				// With a denominator of 0, progressText picks the unknown-total format, so only
				// the value is shown, for example 42.
				String progressString = progressText(progress.getType(), value, max);
				activityItemViewHolder.readingProgressWithoutTotalPages.setText(progressString);
			} else {
				// Clamps the value so the bar and the text never pass the total: a Percent
				// numerator of 130 shows as 100, and page 310 of 300 shows as 300.
				value =  Math.min(value, max);
				String progressString = progressText(progress.getType(), value, max);
				activityItemViewHolder.readingProgressBookPages.setText(progressString);

				activityItemViewHolder.readingProgressBookPages.setVisibility(View.VISIBLE);
				activityItemViewHolder.readingProgressBar.setVisibility(View.VISIBLE);
				activityItemViewHolder.readingProgressWithoutTotalPages.setVisibility(View.GONE);
				activityItemViewHolder.readingProgressBar.setMax(max);
				activityItemViewHolder.readingProgressBar.setProgress(value);
				
				// The accessibility description wraps the same string shown on screen, so the
				// spoken and visible text match.
				activityItemViewHolder.readingProgress.setContentDescription(getContext().getString(
						R.string.reading_progress_label_accessibility, progressString));
			}

		} else {
			activityItemViewHolder.readingProgress.setVisibility(View.GONE);
		}
	}


	/**
	 * Chooses one of three formats: percent when the type is "Percent", page with total when max
	 * is non-zero, and page alone when max is 0.
	 */
	private String progressText(String type, int value, int max) {
		String progressString;
		if (type.equals("Percent")) {
			// The percent sign is passed in as a format argument rather than written as literal
			// text in the resource string.
			progressString = String.format(
					context.getResources().getString(R.string.reading_progress_book_pages_pct),
							value, "%");
		} else if (max != 0) {
			progressString = String.format(
					context.getResources().getString(R.string.reading_progress_book_pages_page),
					value, max);
		} else {
			progressString = String.format(
					context.getResources().getString(R.string.reading_progress_book_pages_page_unknown_total),
					value);				
		}
		return progressString;
	}
}
