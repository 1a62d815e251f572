/*
 * Abstract circular image view that shows a placeholder resource and swaps in a downloaded
 * drawable; subclasses supply the placeholder by setting defaultImgResId in their constructor.
 * loadImage may rewrite the url through ImageConfig, then hands this view to ImageDownloader with
 * a callback that switches between the placeholder and the result, and clearDownload releases that
 * request.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import de.hdodenhof.circleimageview.CircleImageView;

import com.selvivo.kindle.imagehandler.GoodResourceCallback;
import com.selvivo.kindle.imagehandler.ImageConfig;
import com.selvivo.kindle.imagehandler.ImageDownloader;

public abstract class CircleProgressImageView extends CircleImageView {

	/**
	 * Resource shown for empty urls, while loading, on error and after a clear; it stays zero
	 * until a subclass assigns it.
	 */
	protected int defaultImgResId;
	private CircleProgressImageView imageView = this;
    /**
     * Defaults to true, so urls are rewritten by ImageConfig unless applyMsaImageStyle(false) is
     * called before loadImage.
     */
    private boolean applyMsaImageStyle = true;
	
	public CircleProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    // Load the default image into the ImageView
    public void loadDefaultImage() {
        imageView.setImageResource(defaultImgResId);
    }

    // Load the given image into the ImageView
    public void loadImage(final Context context, String imageUrl, ImageDownloader imageDownloader, ImageConfig imageConfig) {
        // Null or empty urls skip the downloader and show the placeholder directly.
        if(TextUtils.isEmpty(imageUrl)) {
            imageView.setImageResource(defaultImgResId);
        } else {
            if (applyMsaImageStyle) {
                imageUrl = imageConfig.returnModifiedUrl(imageUrl);
            }
            imageDownloader.download(context, imageUrl, imageView, new GoodResourceCallback() {
                @Override
                public void onLoadStarted() {
                    imageView.setImageResource(defaultImgResId);
                }

                @Override
                public void onResourceReady(final Drawable resource) {
                    imageView.setImageDrawable(resource);
                }

                @Override
                public void onError() {
                    imageView.setImageResource(defaultImgResId);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    imageView.setImageDrawable(null);
                    imageView.setImageResource(defaultImgResId);
                }
            });
        }
    }

    /**
     * Hands this view back to the same downloader so any request tied to it is released.
     */
    public void clearDownload(Context context, ImageDownloader imageDownloader) {
        imageDownloader.clear(context, imageView);
    }

    public void applyMsaImageStyle(boolean enableMsaImageStyle) {
        applyMsaImageStyle = enableMsaImageStyle;
    }
}
