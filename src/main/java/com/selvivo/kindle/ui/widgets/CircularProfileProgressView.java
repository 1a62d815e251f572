package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.selvivo.kindle.R;

/**
 * Loads and displays a circular profile image from the given image url.
 * <p>
 * unknown_profile_empty is used as the placeholder while loading and when no image is available.
 */
public class CircularProfileProgressView extends CircleProgressImageView {

	public CircularProfileProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set after super so every load state falls back to this profile placeholder.
		defaultImgResId = R.drawable.unknown_profile_empty;
	}
}
