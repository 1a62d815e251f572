/*
 * Supplies images while HTML is parsed: each image source becomes a new, still-empty UrlDrawable
 * that is also registered with the container. No loading starts here.
 */
package com.selvivo.kindle.ui;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.selvivo.kindle.ui.statecontainers.ImageSupportingTruncatedTextContainer;

public class UrlImageParser implements Html.ImageGetter {
	private ImageSupportingTruncatedTextContainer container;

	public UrlImageParser(ImageSupportingTruncatedTextContainer container) {
		this.container = container;
	}

	@Override
	public Drawable getDrawable(String source) {
		UrlDrawable urlDrawable = new UrlDrawable(source);
		container.addUrlDrawable(urlDrawable);
		return urlDrawable;
	}
}
