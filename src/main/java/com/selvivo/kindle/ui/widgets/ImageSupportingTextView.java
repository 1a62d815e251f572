/*
 * Binds a text that holds images: the text goes through the parent's ellipsizing setText, then
 * each UrlDrawable of the container starts loading through the given downloader, with this view
 * passed in.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.ui.UrlDrawable;
import com.selvivo.kindle.ui.statecontainers.ImageSupportingTruncatedTextContainer;

public class ImageSupportingTextView extends EllipsizingTextView {
    public ImageSupportingTextView(Context context) {
        super(context);
    }

    public ImageSupportingTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ImageSupportingTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /** The text alone: inline images load only through an IImageDownloader. */
    public void setHtml(ImageSupportingTruncatedTextContainer container, com.selvivo.kindle.imagehandler.ImageDownloader imageDownloader) {
        super.setText(container);
    }

    public void setHtml(ImageSupportingTruncatedTextContainer imageSupportingTruncatedTextContainer, IImageDownloader imageDownloader) {
        // Text is bound first so the ellipsizing and read-more state are set before any image load
        // starts.
        super.setText(imageSupportingTruncatedTextContainer);

        int maxLines = getMaxLines();
        int asyncLoadedImageCount = 0;
        for (UrlDrawable urlDrawable :
                imageSupportingTruncatedTextContainer.getUrlDrawables()) {
            urlDrawable.loadImage(imageDownloader, this);
            asyncLoadedImageCount++;
            // Example: with maxLines 3 and five drawables, three loads start and the loop breaks.
            // A negative maxLines means no cap, so every drawable loads.
            if (maxLines >= 0 && asyncLoadedImageCount >= maxLines) {
                // For the sake of performance, don't async load images if they'll never be shown.
                break;
            }
        }
    }
}
